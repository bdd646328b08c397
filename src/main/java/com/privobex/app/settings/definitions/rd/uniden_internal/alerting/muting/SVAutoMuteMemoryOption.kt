/*
 * Auto mute memory choice, sharing the two-option list of BaseSVMuteMemoryOption and defaulting to
 * X_K.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.muting

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVAutoMuteMemoryOption(
    parent: SGMuting
): BaseSVMuteMemoryOption(parent) {
    override val name: String get() = "auto_mmem_opt"
    override fun getTitle(acc: SettingsAccessor): String = "Auto mute memory option"

    override val defaultValue: Value get() = Value.X_K
    /**
     * Set once at construction from the parent's detector type; a new type needs its own branch
     * here.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 0x5f
        UnidenDetectorType.R8 -> 0x33
    }
}
