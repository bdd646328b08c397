/*
 * Groups the radar and laser detection settings under a Uniden root. It holds five child groups
 * and two on/off switches, and each child is built with this group as its parent, so it can read
 * the detector type through it. getAllUnfiltered returns them in a fixed order: mode, bands,
 * sensitivity, filtering, scan width, rear K mute, laser gun ID. The widget opens a
 * TitledSettingsGroup screen that locates this group by its key.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser

import android.os.Bundle
import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup
import com.privobex.app.settings.definitions.common.BaseSettingsDefinition
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalAny
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalRoot
import com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.bands_on_off.SGBandsOnOff
import com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.filtering.SGFiltering
import com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.mode.SGMode
import com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.scan_width.SGScanWidth
import com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.sensitivity.SGSensitivity

class SGRadarLaser(parent: BaseSGUnidenInternalRoot) : BaseSGUnidenInternalAny<BaseSGUnidenInternalRoot>(parent) {
    /**
     * The returned list reads the child properties declared below. Kotlin initializes those
     * properties in declaration order during construction, so calling this before construction
     * finishes would see nulls.
     */
    override fun getAllUnfiltered(acc: SettingsAccessor): List<BaseSettingsDefinition<SGRadarLaser>> = listOf(mode, bandsOnOff, sensitivity, filtering, scanWidth,
        rearKMute, laserGunId)

    override val name: String
        get() = "radar_laser"

    override fun getTitle(acc: SettingsAccessor) = "Radar / Laser detection"

    /**
     * The fragment is only built when makeFragment runs. At that point the title is computed from
     * the captured accessor and passed along with the group key as fragment arguments.
     */
    override fun getWidget(acc: SettingsAccessor) = GroupPref(this, makeFragment = {
        val title = getTitle(acc)
        val screen = TitledSettingsGroup()
        val bundle = Bundle()
        bundle.putString("groupKey", key)
        bundle.putString("title", title)
        screen.arguments = bundle
        screen
    })

    val mode = SGMode(this)
    val bandsOnOff = SGBandsOnOff(this)
    val sensitivity = SGSensitivity(this)
    val filtering = SGFiltering(this)
    val scanWidth = SGScanWidth(this)
    val rearKMute = SVRearKMute(this)
    val laserGunId = SVLaserGunId(this)
}
