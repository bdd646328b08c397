/*
 * On/off switch for auto mute, on by default, with a device index that depends on the parent's
 * detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.muting

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVEnableAutoMute(
    parent: SGMuting
) : BaseSVQuamemexOnOffInternalValue<SGMuting>(parent) {
    override val name: String get() = "enable_auto_mute"
    override fun getTitle(acc: SettingsAccessor): String = "Enable auto mute"

    override val defaultValue: Boolean get() = true
    /**
     * Computed once at construction, unlike the defaultValue getter; a new detector type needs a
     * branch here.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 0x44
        UnidenDetectorType.R8 -> 0x4d
    }
}
