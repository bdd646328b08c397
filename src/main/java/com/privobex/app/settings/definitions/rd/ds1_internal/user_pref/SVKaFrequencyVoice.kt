/*
 * Declares the Ka frequency voice on/off setting in the user preference group. It is stored at
 * device index 0x46 and is off by default; everything else comes from the on/off base class.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.user_pref

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue

class SVKaFrequencyVoice(parent: SGUserPref) : BaseSVQuamemexOnOffInternalValue<SGUserPref>(parent) {

    override val name: String
        get() = "freq_voice"

    override val deviceStorageIdx: Int
        get() = 0x46

    override fun getTitle(acc: SettingsAccessor) = "Ka frequency voice"

    override val defaultValue: Boolean
        get() = false
}
