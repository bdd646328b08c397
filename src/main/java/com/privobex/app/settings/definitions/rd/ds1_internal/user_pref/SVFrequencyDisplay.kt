/*
 * Declares the frequency display on/off setting in the user preference group. It is stored at
 * device index 2 and is off by default; all other behavior comes from the on/off base class.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.user_pref

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue

class SVFrequencyDisplay(parent: SGUserPref) :
    BaseSVQuamemexOnOffInternalValue<SGUserPref>(parent) {

    override val name: String
        get() = "freq_display"

    override val deviceStorageIdx: Int
        get() = 2

    override fun getTitle(acc: SettingsAccessor) = "Frequency display"

    override val defaultValue: Boolean
        get() = false
}
