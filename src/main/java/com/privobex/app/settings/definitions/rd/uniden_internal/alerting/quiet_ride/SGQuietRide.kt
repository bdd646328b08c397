/*
 * Defines the quiet ride settings group under alerting and its three children: speed, the MRCD/T
 * on/off value and beep volume. The group shows as a preference that opens a titled sub-screen,
 * and getAllUnfiltered returns the children in that order.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.quiet_ride

import android.os.Bundle

import com.privobex.app.settings.definitions.ISettingsValueDefinition
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalAny
import com.privobex.app.settings.definitions.rd.uniden_internal.alerting.SGAlerting

import app.settings.SettingsAccessor
import app.settings.screens.TitledSettingsGroup

import app.settings.groups2.GroupPref

class SGQuietRide(parent: SGAlerting) : BaseSGUnidenInternalAny<SGAlerting>(parent) {
    override val name get() = "qride"
    override fun getTitle(acc: SettingsAccessor) = "Quiet ride"

    val speed = SVQuietRideSpeed(this)
    val enableMrcd = SVQuietRideMrcd(this)
    val volume = SVQuietRideVolume(this)

    /**
     * The fragment is built only when makeFragment runs, so the title is read at that moment; the
     * group's key and title go in as the groupKey and title arguments.
     */
    override fun getWidget(acc: SettingsAccessor) = GroupPref(this, makeFragment = {
        val title = getTitle(acc)
        val fragment = TitledSettingsGroup()
        fragment.setArguments(Bundle().apply {
            putString("groupKey", key)
            putString("title", title)
        })
        fragment
    })

    override fun getAllUnfiltered(acc: SettingsAccessor) =
        listOf<ISettingsValueDefinition<out Any, out Any>>(speed, enableMrcd, volume)
}
