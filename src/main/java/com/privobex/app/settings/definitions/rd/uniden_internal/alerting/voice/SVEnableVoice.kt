/*
 * Defines the on/off setting titled "Enable voice", which defaults to on. Its device storage index
 * is fixed once at construction from the parent group's detector type: 11 for R4 and 13 for R8.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.voice

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVEnableVoice(parent: SGVoice) : BaseSVQuamemexOnOffInternalValue<SGVoice>(parent) {
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 11
        UnidenDetectorType.R8 -> 13
    }

    override val name: String get() = "enable"
    override fun getTitle(acc: SettingsAccessor) = "Enable voice"
    override val defaultValue: Boolean get() = true
}
