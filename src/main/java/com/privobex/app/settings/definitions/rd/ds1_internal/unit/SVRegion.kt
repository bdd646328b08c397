/*
 * Defines the region as a selection among three enum constants, stored in device slot 55 with US
 * as the default. It supplies a short label for the value summary and a longer label for list
 * items.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.unit

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue

class SVRegion(parent: SGUnit) : BaseSVQuamemexSelectInternalValue<SVRegion.Value, SGUnit>(parent) {
    enum class Value {
        US, CANADA, AUS_NZ,
    }

    override val name = "region"

    override fun getTitle(acc: SettingsAccessor): String {
        return "Region"
    }

    override val deviceStorageIdx = 55

    override val defaultValue = Value.US

    /**
     * Enum.valueOf throws IllegalArgumentException for any name that matches no constant.
     */
    override fun getEnumValueOf(name: String): Value = Value.valueOf(name)

    override fun getEnumValues(): Array<Value> = Value.values()

    /**
     * Both when blocks are exhaustive expressions over the enum, so adding a constant fails to
     * compile until it gets a label in each.
     */
    override fun getValueDescription(acc: SettingsAccessor, value: Value): String {
        return when(value) {
            Value.US -> "US"
            Value.CANADA -> "Canada"
            Value.AUS_NZ -> "Aus & NZ"
        }
    }

    override fun getListItemTitle(value: Value): String {
        return when(value) {
            Value.US -> "US"
            Value.AUS_NZ -> "Australia & New Zeland"
            Value.CANADA -> "Canada"
        }
    }
}
