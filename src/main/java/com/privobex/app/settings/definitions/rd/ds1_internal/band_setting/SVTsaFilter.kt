/*
 * Declares an on/off setting in the band group, stored at deviceStorageIdx 28 under the name
 * tsa_filter, and off (false) by default.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_setting

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue

class SVTsaFilter(parent: SGBandSetting) : BaseSVQuamemexOnOffInternalValue<SGBandSetting>(parent) {
    override val deviceStorageIdx = 28
    override val name = "tsa_filter"
    override fun getTitle(acc: SettingsAccessor) = "TSR filter"
    override val defaultValue = false
}
