/*
 * Declares the "x" on/off value in SGBandOnOff, titled "X band", with deviceStorageIdx 9 and
 * defaulting to false; everything else comes from BaseSVQuamemexOnOffInternalValue.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_onoff

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue

class SVXBand(parent: SGBandOnOff) : BaseSVQuamemexOnOffInternalValue<SGBandOnOff>(parent) {

    override val name: String
        get() = "x"
    override val deviceStorageIdx: Int = 9

    override fun getTitle(acc: SettingsAccessor): String {
        return "X band"
    }

    override val defaultValue: Boolean
        get() = false
}
