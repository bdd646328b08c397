/*
 * Groups the three band sensitivity seek bars and the rear balance seek bar under one
 * "sensitivity" node of the radar and laser settings. It opens them on a titled page that it
 * builds by hand.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.sensitivity

import android.os.Bundle
import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup
import com.privobex.app.settings.definitions.ISettingsValueDefinition
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalAny
import com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.SGRadarLaser

class SGSensitivity(parent: SGRadarLaser) : BaseSGUnidenInternalAny<SGRadarLaser>(parent) {
    /**
     * The last two arguments are the storage indices for R4 and R8 detectors, and each band here
     * passes the same index for both.
     */
    val xBand = SVUniversalBandSensitivity(this, "X band", 2, 2)
    val kBand = SVUniversalBandSensitivity(this, "K band", 3, 3)
    val kaBand = SVUniversalBandSensitivity(this, "Ka band", 4, 4)
    val rearBalance = SVRearBalance(this)

    /**
     * Returns all four values in a fixed order, with the three bands first and rear balance last.
     */
    override fun getAllUnfiltered(acc: SettingsAccessor): List<ISettingsValueDefinition<Int, Int>> = listOf(
        xBand, kBand, kaBand, rearBalance
    )

    override val name: String = "sensitivity"
    override fun getTitle(acc: SettingsAccessor) = "Bands sensitivity"

    // Opens the group on a titled page that looks it up by its key
    override fun getWidget(acc: SettingsAccessor): GroupPref = GroupPref(this) {
        // getTitle is called inside the block, so the title is read when GroupPref runs the block,
        // not when getWidget is called.
        val title = getTitle(acc)
        val page = TitledSettingsGroup()
        val bundle = Bundle()
        bundle.putString("groupKey", key)
        bundle.putString("title", title)
        page.arguments = bundle
        page
    }
}
