package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.voice

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import app.settings.SettingsAccessor

/**
 * On/off voice setting, enabled by default; this instance stores nothing on R4 or R8.
 */
class SVLaserGunId(parent: SGVoice) : BaseSVQuamemexOnOffInternalValue<SGVoice>(parent) {
    override fun getTitle(acc: SettingsAccessor): String = "Laser Gun ID voice"

    override val defaultValue: Boolean = true

    // R4 and R8 detectors have no storage slot for this setting
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4, UnidenDetectorType.R8 -> -1
        // Any other detector stores this value at index 120.
        else -> 120
    }

    override val name: String
        get() = "laser_gun_id"
}
