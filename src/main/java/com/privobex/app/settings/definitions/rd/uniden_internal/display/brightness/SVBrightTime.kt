/*
 * Defines the bright time as a select setting of nine clock times labelled in 12-hour form. The
 * default is 6:30 AM, and there is a storage index per detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.brightness

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

/**
 * Settings value for "Bright time" setting
 */
class SVBrightTime(parent: SGBrightness) : BaseSVQuamemexSelectInternalValue<SVBrightTime.Value, SGBrightness>(parent) {
    override val name: String get() = "bright_time"

    override fun getTitle(acc: SettingsAccessor) = "Bright time"

    override val defaultValue: Value get() = Value.T_6_30

    /**
     * Each entry T_h_mm maps to h:mm AM, so the list runs in 15-minute steps from 5:30 to 7:30 AM;
     * for example T_6_45 gives 6:45 AM.
     */
    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.T_5_30 -> "5:30 AM"
            Value.T_5_45 -> "5:45 AM"
            Value.T_6_00 -> "6:00 AM"
            Value.T_6_15 -> "6:15 AM"
            Value.T_6_30 -> "6:30 AM"
            Value.T_6_45 -> "6:45 AM"
            Value.T_7_00 -> "7:00 AM"
            Value.T_7_15 -> "7:15 AM"
            Value.T_7_30 -> "7:30 AM"
        }
    }

    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    /**
     * Evaluated once at construction; the R4 and R8 indices differ by ten.
     */
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 72
        UnidenDetectorType.R8 -> 82
    }

    override fun getEnumValues() = Value.values()

    enum class Value {
        T_5_30,
        T_5_45,
        T_6_00,
        T_6_15,
        T_6_30,
        T_6_45,
        T_7_00,
        T_7_15,
        T_7_30
    }
}
