/*
 * On/off switch for auto mute memory, on by default, stored at a device index picked from the
 * parent's detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.muting

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVEnableAutoMuteMemory(
    parent: SGMuting
) : BaseSVQuamemexOnOffInternalValue<SGMuting>(parent) {
    override val name: String get() = "enable_auto_mmem"
    override fun getTitle(acc: SettingsAccessor): String = "Enable auto mute memory"

    override val defaultValue: Boolean get() = true
    /**
     * Read at construction, so parent.unidenDetectorType must already be set when SGMuting builds
     * this field.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 0x30
        UnidenDetectorType.R8 -> 0x32
    }
}
