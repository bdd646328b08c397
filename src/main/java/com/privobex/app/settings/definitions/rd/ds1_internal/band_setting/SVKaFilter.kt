/*
 * Declares the Ka filter on/off setting, off by default unlike the K filter, and kept at device
 * index 26.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_setting

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import app.settings.SettingsAccessor

class SVKaFilter(parent: SGBandSetting) : BaseSVQuamemexOnOffInternalValue<SGBandSetting>(parent) {
    override val name = "ka_filter"

    override fun getTitle(acc: SettingsAccessor) = "Ka filter"

    override val defaultValue = false

    override val deviceStorageIdx = 26
}
