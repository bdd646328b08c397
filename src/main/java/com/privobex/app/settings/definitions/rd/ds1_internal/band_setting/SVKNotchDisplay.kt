/*
 * Declares the K notch display on/off setting, off by default and kept at device index 68, next to
 * the K notch choice at 67.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_setting

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import app.settings.SettingsAccessor

class SVKNotchDisplay(parent: SGBandSetting) : BaseSVQuamemexOnOffInternalValue<SGBandSetting>(parent) {
    override val name = "k_notch_display"

    override fun getTitle(acc: SettingsAccessor) = "K notch display"

    override val defaultValue = false

    override val deviceStorageIdx = 68
}
