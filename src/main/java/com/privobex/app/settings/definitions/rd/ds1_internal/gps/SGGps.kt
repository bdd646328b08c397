/*
 * Groups the GPS settings under SGDS1Internal and creates each child setting with this group as
 * its parent. getAll returns the thirteen children in a fixed order. getWidget builds a GroupPref
 * whose fragment is a TitledSettingsGroup, and it passes the group key and title to that fragment
 * through an arguments bundle.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.gps

import android.os.Bundle

import com.privobex.app.settings.definitions.ISettingsValueDefinition
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.rd.ds1_internal.SGDS1Internal

import app.settings.SettingsAccessor

import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup

class SGGps(parent: SGDS1Internal): BaseSG<SGDS1Internal>(parent) {
    val enableGps            = SVEnableGps(this)
    val gpsSignalAnnounce    = SVGpsSignalAnnounce(this)
    val autoLockout          = SVAutoLockout(this)
    val autoLockoutArea      = SVAutoLockoutArea(this)
    val unlearnAutoLockout   = SVUnlearnAutoLockout(this)
    val advancedLockout      = SVAdvancedLockout(this)
    val lockoutBands         = SVLockoutBands(this)
    val redLightCamera       = SVRedLightCamera(this)
    val speedCamera          = SVSpeedCamera(this)
    val redLightAndSpeedCamera = SVRedLightAndSpeedCamera(this)
    val gpsAlertDistance     = SVGpsAlertDistance(this)
    val rlcAutoMute          = SVRedLightCameraAutoMute(this)
    val rlSpdChime           = SVRlSpdChime(this)

    override val name = "gps"

    override fun getTitle(acc: SettingsAccessor) = "GPS"

    /**
     * The lambda creates a new TitledSettingsGroup. It stores this group's key under "groupKey"
     * and the title resolved through acc under "title" in the fragment's arguments.
     */
    override fun getWidget(acc: SettingsAccessor): GroupPref = GroupPref(this) {
        val title = getTitle(acc)
        val fragment = TitledSettingsGroup()
        val bundle = Bundle()
        bundle.putString("groupKey", key)
        bundle.putString("title", title)
        fragment.setArguments(bundle)
        fragment
    }

    /**
     * The listing order here is the order getAll returns. A child declared as a property above but
     * left out of this list is still constructed but is not returned.
     */
    override fun getAll(acc: SettingsAccessor): List<ISettingsValueDefinition<*, *>> = with(acc) {
        listOf(
                enableGps,
                gpsSignalAnnounce,
                autoLockout,
                autoLockoutArea,
                unlearnAutoLockout,
                advancedLockout,
                lockoutBands,
                redLightCamera,
                speedCamera,
                redLightAndSpeedCamera,
                gpsAlertDistance,
                rlcAutoMute,
                rlSpdChime
        )
    }
}
