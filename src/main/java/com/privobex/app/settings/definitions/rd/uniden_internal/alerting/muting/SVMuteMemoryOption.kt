/*
 * Mute memory choice, using the shared two-option list and labels of BaseSVMuteMemoryOption with
 * X_K as the default.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.muting

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVMuteMemoryOption(
    parent: SGMuting
): BaseSVMuteMemoryOption(parent) {
    override val name: String get() = "mmem_opt"
    override fun getTitle(acc: SettingsAccessor): String = "Mute memory option"

    override val defaultValue: Value get() = Value.X_K
    /**
     * Chosen once at construction from the parent's detector type, separately from the auto
     * variant's index.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 0x2f
        UnidenDetectorType.R8 -> 0x31
    }
}
