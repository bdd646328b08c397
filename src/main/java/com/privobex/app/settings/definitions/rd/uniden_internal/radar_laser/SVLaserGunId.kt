/*
 * Defines an on/off switch for laser gun ID under the radar/laser group, off by default. Its
 * device slot is chosen from the parent's detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVLaserGunId(parent: SGRadarLaser) : BaseSVQuamemexOnOffInternalValue<SGRadarLaser>(parent) {
    override val name: String
        get() = "laser_id"

    override fun getTitle(acc: SettingsAccessor): String = "Laser gun ID"

    override val defaultValue: Boolean
        get() = false

    /**
     * Fixed when the object is built: R4 uses slot 17 and R8 uses slot 19.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 17
        UnidenDetectorType.R8 -> 19
    }
}
