/*
 * Declares the "ka" on/off value in SGBandOnOff, titled "Ka band", with deviceStorageIdx 6 and
 * defaulting to true; everything else comes from BaseSVQuamemexOnOffInternalValue.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_onoff

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue

class SVKaBand(parent: SGBandOnOff) : BaseSVQuamemexOnOffInternalValue<SGBandOnOff>(parent) {

    override val name: String
        get() = "ka"
    override val deviceStorageIdx: Int = 6

    override fun getTitle(acc: SettingsAccessor): String {
        return "Ka band"
    }

    override val defaultValue: Boolean
        get() = true
}
