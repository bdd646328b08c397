/*
 * Declares the "pop_ka" on/off value in SGBandOnOff, titled "POP Ka band", with deviceStorageIdx
 * 10 and defaulting to false; everything else comes from BaseSVQuamemexOnOffInternalValue.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_onoff

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue

class SVPopKaBand(parent: SGBandOnOff) : BaseSVQuamemexOnOffInternalValue<SGBandOnOff>(parent) {

    override val name: String
        get() = "pop_ka"
    override val deviceStorageIdx: Int = 10

    override fun getTitle(acc: SettingsAccessor): String {
        return "POP Ka band"
    }

    override val defaultValue: Boolean
        get() = false
}
