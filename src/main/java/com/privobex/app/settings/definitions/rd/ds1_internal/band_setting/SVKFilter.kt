/*
 * Declares the K filter on/off setting, on by default and kept at device index 27, with all
 * behaviour from the on/off base class.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_setting

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import app.settings.SettingsAccessor

class SVKFilter(parent: SGBandSetting) : BaseSVQuamemexOnOffInternalValue<SGBandSetting>(parent) {
    override val name = "k_filter"

    override fun getTitle(acc: SettingsAccessor) = "K filter"

    override val defaultValue = true

    override val deviceStorageIdx = 27
}
