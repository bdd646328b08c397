/*
 * Declares the voice on/off setting, reusing BaseSVQuamemexOnOffInternalValue with device storage
 * slot 1, key "voice" and a default of on.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.user_pref

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue

class SVVoice(parent: SGUserPref) : BaseSVQuamemexOnOffInternalValue<SGUserPref>(parent) {
    override val deviceStorageIdx: Int = 1

    override val name = "voice"

    override fun getTitle(acc: SettingsAccessor): String {
        return "Voice"
    }


    override val defaultValue: Boolean
        get() = true
}
