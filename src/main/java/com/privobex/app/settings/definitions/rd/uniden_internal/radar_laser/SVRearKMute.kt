/*
 * Defines an on/off switch for muting rear K band under the radar/laser group, off by default. Its
 * device index depends on the parent's detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVRearKMute(parent: SGRadarLaser) : BaseSVQuamemexOnOffInternalValue<SGRadarLaser>(parent) {
    override val name: String
        get() = "rear_k_mute"

    override fun getTitle(acc: SettingsAccessor): String = "Mute rear K band"

    override val defaultValue: Boolean
        get() = false

    /**
     * Chosen once at construction. Unlike the laser gun ID switch, only R8 gets a non-negative
     * index (79), while R4 gets -1.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> -1
        UnidenDetectorType.R8 -> 79
    }
}
