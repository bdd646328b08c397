/*
 * Defines the Ka scan width choice among wide, narrow and segmentation, defaulting to wide and
 * stored at device index 15. List entries and value descriptions are mapped per constant.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_setting

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import app.settings.SettingsAccessor

class SVKaBandWidth(parent: SGBandSetting) :
    BaseSVQuamemexSelectInternalValue<SVKaBandWidth.Value, SGBandSetting>(parent) {

    enum class Value {
        KA_WIDE,
        KA_NARROW,
        KA_SEGMENTATION,
    }

    override val name = "ka_band_width"

    override fun getTitle(acc: SettingsAccessor) = "Ka scan width"

    override val defaultValue = Value.KA_WIDE

    override val deviceStorageIdx = 15

    override fun getEnumValues(): Array<Value> = Value.values()

    override fun getEnumValueOf(name: String): Value {
        return Value.valueOf(name)
    }

    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.KA_WIDE -> "Ka Wide"
            Value.KA_NARROW -> "Ka Narrow"
            Value.KA_SEGMENTATION -> "Ka Segmentation"
        }
    }

    /**
     * Descriptions repeat the list titles except for KA_SEGMENTATION, which is shortened to "Ka
     * Seg".
     */
    override fun getValueDescription(acc: SettingsAccessor, value: Value): String {
        return when (value) {
            Value.KA_WIDE -> "Ka Wide"
            Value.KA_NARROW -> "Ka Narrow"
            Value.KA_SEGMENTATION -> "Ka Seg"
        }
    }
}
