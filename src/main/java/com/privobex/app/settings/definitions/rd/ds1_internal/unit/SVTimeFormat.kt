/*
 * Defines the 12/24-hour time format as a two-constant selection in device slot 58, defaulting to
 * 12-hour. Unlike the region setting, it overrides only the list item titles and inherits the
 * value description from the select base.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.unit

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue

class SVTimeFormat(parent: SGUnit) : BaseSVQuamemexSelectInternalValue<SVTimeFormat.Value, SGUnit>(parent) {
    enum class Value {
        TIME_12, TIME_24,
    }

    override val name = "time_format"

    override fun getTitle(acc: SettingsAccessor): String {
        return "Time format 12/24"
    }

    override val deviceStorageIdx = 58

    override val defaultValue = Value.TIME_12

    override fun getEnumValueOf(name: String): Value = Value.valueOf(name)

    override fun getEnumValues(): Array<Value> = Value.values()

    /**
     * Exhaustive over the enum, so a new constant needs a label here before the code compiles.
     */
    override fun getListItemTitle(value: Value): String {
        return when(value) {
            Value.TIME_12 -> "12-hour"
            Value.TIME_24 -> "24-hour"
        }
    }
}
