/*
 * Declares the "gatso" on/off value in SGBandOnOff, titled "K Gatso", with deviceStorageIdx 74 and
 * defaulting to false; everything else comes from BaseSVQuamemexOnOffInternalValue.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_onoff

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue

class SVGatso(parent: SGBandOnOff) : BaseSVQuamemexOnOffInternalValue<SGBandOnOff>(parent) {

    override val name: String
        get() = "gatso"
    override val deviceStorageIdx: Int = 74

    override fun getTitle(acc: SettingsAccessor): String {
        return "K Gatso"
    }

    override val defaultValue: Boolean
        get() = false
}
