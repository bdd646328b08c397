/*
 * Declares the "pop_k" on/off value in SGBandOnOff, titled "POP K band", with deviceStorageIdx 11
 * and defaulting to false; everything else comes from BaseSVQuamemexOnOffInternalValue.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_onoff

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue

class SVPopKBand(parent: SGBandOnOff) : BaseSVQuamemexOnOffInternalValue<SGBandOnOff>(parent) {

    override val name: String
        get() = "pop_k"
    override val deviceStorageIdx: Int = 11

    override fun getTitle(acc: SettingsAccessor): String {
        return "POP K band"
    }

    override val defaultValue: Boolean
        get() = false
}
