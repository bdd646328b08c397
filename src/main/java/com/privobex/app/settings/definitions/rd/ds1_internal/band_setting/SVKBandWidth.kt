/*
 * Defines the K scan width choice among wide, narrow and NZ narrow, defaulting to wide and stored
 * at device index 16.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_setting

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import app.settings.SettingsAccessor

class SVKBandWidth(parent: SGBandSetting) :
    BaseSVQuamemexSelectInternalValue<SVKBandWidth.Value, SGBandSetting>(parent) {

    enum class Value {
        K_WIDE,
        K_NARROW,
        NZ_K_NARROW,
    }

    override val name = "k_band_width"

    override fun getTitle(acc: SettingsAccessor) = "K scan width"

    override val defaultValue = Value.K_WIDE

    override val deviceStorageIdx = 16

    override fun getEnumValues(): Array<Value> = Value.values()

    override fun getEnumValueOf(name: String): Value {
        return Value.valueOf(name)
    }

    /**
     * Only list titles are given here, and with no getValueDescription override the description
     * comes from the base class. The when is exhaustive, so a new constant will not compile until
     * it gets a title.
     */
    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.K_WIDE -> "K Wide"
            Value.K_NARROW -> "K Narrow"
            Value.NZ_K_NARROW -> "NZ K Narrow"
        }
    }
}
