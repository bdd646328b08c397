/*
 * Defines the on/off setting titled "Ka frequency voice", which defaults to off. Its device
 * storage index is fixed once at construction from the parent group's detector type: 12 for R4 and
 * 14 for R8.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.voice

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVKaFrequencyVoice(parent: SGVoice) : BaseSVQuamemexOnOffInternalValue<SGVoice>(parent) {
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 12
        UnidenDetectorType.R8 -> 14
    }

    override val name: String get() = "freq_voice"
    override fun getTitle(acc: SettingsAccessor) = "Ka frequency voice"
    override val defaultValue: Boolean get() = false
}
