/*
 * Declares the "laser" on/off value in SGBandOnOff, titled "Laser", with deviceStorageIdx 5 and
 * defaulting to true; everything else comes from BaseSVQuamemexOnOffInternalValue.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_onoff

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue

class SVLaser(parent: SGBandOnOff) : BaseSVQuamemexOnOffInternalValue<SGBandOnOff>(parent) {

    override val name: String
        get() = "laser"
    override val deviceStorageIdx: Int = 5

    override fun getTitle(acc: SettingsAccessor): String {
        return "Laser"
    }

    override val defaultValue: Boolean
        get() = true
}
