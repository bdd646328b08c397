/*
 * Declares the "k" on/off value in SGBandOnOff, titled "K band", with deviceStorageIdx 8 and
 * defaulting to true; everything else comes from BaseSVQuamemexOnOffInternalValue.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_onoff

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue

class SVKBand(parent: SGBandOnOff) : BaseSVQuamemexOnOffInternalValue<SGBandOnOff>(parent) {

    override val name: String
        get() = "k"
    override val deviceStorageIdx: Int = 8

    override fun getTitle(acc: SettingsAccessor): String {
        return "K band"
    }

    override val defaultValue: Boolean
        get() = true
}
