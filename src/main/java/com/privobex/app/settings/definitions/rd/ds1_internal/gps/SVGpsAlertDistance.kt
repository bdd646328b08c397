/*
 * Defines the GPS alert distance as a four-option select (Auto, Short, Medium, Long), stored at
 * device slot 51 and defaulting to AUTO.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.gps

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue

import app.settings.SettingsAccessor

class SVGpsAlertDistance(parent: SGGps)
    : BaseSVQuamemexSelectInternalValue<SVGpsAlertDistance.Value, SGGps>(parent)
{
    enum class Value {
        AUTO,
        SHORT,
        MEDIUM,
        LONG
    }

    override val deviceStorageIdx = 51

    override val name = "alert_distance"

    override fun getTitle(acc: SettingsAccessor) = "GPS alert distance"

    override val defaultValue = Value.AUTO

    /**
     * Value.valueOf throws IllegalArgumentException when the name matches no constant, so the
     * constant names act as the lookup keys.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    override fun getEnumValues() = Value.values()

    override fun getListItemTitle(value: Value) = when (value) {
        Value.AUTO   -> "Auto"
        Value.SHORT  -> "Short"
        Value.MEDIUM -> "Medium"
        Value.LONG   -> "Long"
    }
}
