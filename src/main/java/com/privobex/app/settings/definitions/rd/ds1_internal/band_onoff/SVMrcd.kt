/*
 * Declares the "mrcd" on/off value in SGBandOnOff, titled "MRCD/MRCT", with deviceStorageIdx 7 and
 * defaulting to true; everything else comes from BaseSVQuamemexOnOffInternalValue.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_onoff

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue

class SVMrcd(parent: SGBandOnOff) : BaseSVQuamemexOnOffInternalValue<SGBandOnOff>(parent) {

    override val name: String
        get() = "mrcd"
    override val deviceStorageIdx: Int = 7

    override fun getTitle(acc: SettingsAccessor): String {
        return "MRCD/MRCT"
    }

    override val defaultValue: Boolean
        get() = true
}
