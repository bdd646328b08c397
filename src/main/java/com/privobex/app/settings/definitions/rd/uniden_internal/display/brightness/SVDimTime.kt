/*
 * Defines the dim time setting as one of thirteen times from 5:00 PM to 8:00 PM in 15-minute
 * steps. It is stored at a device index that depends on the detector model, and 6:00 PM is the
 * default.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.brightness

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVDimTime(parent: SGBrightness) :
    BaseSVQuamemexSelectInternalValue<SVDimTime.Value, SGBrightness>(parent) {
    /**
     * Fixed at construction by the parent's detector type: R4 gives 74 and R8 gives 84.
     */
    override val deviceStorageIdx: Int =
        when (parent.unidenDetectorType) {
            UnidenDetectorType.R4 -> 74
            UnidenDetectorType.R8 -> 84
        }

    override val name: String
        get() = "dim_time"

    override fun getTitle(acc: SettingsAccessor): String = "Dim time"

    override val defaultValue: Value
        get() = Value.T_6_00

    override fun getEnumValueOf(name: String): Value {
        return Value.valueOf(name)
    }

    override fun getEnumValues(): Array<Value> {
        // values() returns the entries in declaration order, so the list runs from the earliest
        // time to the latest; keep new entries in time order.
        return Value.values()
    }

    override fun getListItemTitle(value: Value): String {
        // The when has no else branch, so each added Value needs a label here or the file will not
        // compile.
        return when (value) {
            Value.T_5_00 -> "5:00 PM"
            Value.T_5_15 -> "5:15 PM"
            Value.T_5_30 -> "5:30 PM"
            Value.T_5_45 -> "5:45 PM"
            Value.T_6_00 -> "6:00 PM"
            Value.T_6_15 -> "6:15 PM"
            Value.T_6_30 -> "6:30 PM"
            Value.T_6_45 -> "6:45 PM"
            Value.T_7_00 -> "7:00 PM"
            Value.T_7_15 -> "7:15 PM"
            Value.T_7_30 -> "7:30 PM"
            Value.T_7_45 -> "7:45 PM"
            Value.T_8_00 -> "8:00 PM"
        }
    }

    enum class Value {
        T_5_00,
        T_5_15,
        T_5_30,
        T_5_45,
        T_6_00,
        T_6_15,
        T_6_30,
        T_6_45,
        T_7_00,
        T_7_15,
        T_7_30,
        T_7_45,
        T_8_00
    }
}
