/*
 * Defines the measurement unit as a two-choice select setting that defaults to MPH and shows its
 * choices as English and Metric; other settings read it through AppSettings to choose speed lists
 * and labels.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.unit

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue

class SVUnit(parent: SGUnit) :
    BaseSVQuamemexSelectInternalValue<SVUnit.Value, SGUnit>(parent) {

    override val name: String
        get() = "unit"

    override val deviceStorageIdx: Int
        get() = 0x3b

    override fun getTitle(acc: SettingsAccessor) = "Unit"

    override fun getEnumValues() = Value.values()

    override val defaultValue = Value.MPH
    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    /**
     * The when covers every Value constant, so a new constant will not compile until it gets a
     * title here.
     */
    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.MPH -> "English"
            Value.KMPH -> "Metric"
        }
    }

    enum class Value {
        MPH,
        KMPH,
    }
}
