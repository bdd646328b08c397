/*
 * Defines the two-choice alert priority setting, stored at device index 71 and defaulting to band
 * priority. List entries and the shorter value descriptions are picked per constant by exhaustive
 * when blocks.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_setting

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import app.settings.SettingsAccessor

class SVAlertPriority(parent: SGBandSetting) : BaseSVQuamemexSelectInternalValue<SVAlertPriority.Value, SGBandSetting>(parent) {

    enum class Value {
        BAND,
        SIGNAL,
    }

    override val name = "alert_priority"

    override fun getTitle(acc: SettingsAccessor) = "Alert priority"

    override val defaultValue = Value.BAND

    override val deviceStorageIdx = 71

    override fun getEnumValues(): Array<Value> = Value.values()

    /**
     * Value.valueOf throws IllegalArgumentException for any name that matches no constant, so the
     * name must equal a constant exactly, including case.
     */
    override fun getEnumValueOf(name: String): Value {
        return Value.valueOf(name)
    }

    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.SIGNAL -> "Signal priority"
            Value.BAND -> "Band priority"
        }
    }

    override fun getValueDescription(acc: SettingsAccessor, value: Value): String {
        return when (value) {
            Value.SIGNAL -> "Signal"
            Value.BAND -> "Band"
        }
    }
}
