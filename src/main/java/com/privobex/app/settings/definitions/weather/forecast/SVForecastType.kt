/*
 * Defines the forecast type choice for one preset. The offered values and the default depend on
 * both the preset and the Android API level. The sibling settings read this value to decide their
 * own visibility: period needs STATIC_TIME, speed needs STATIC_SPEED and the averaging interval
 * needs CURRENT_SPEED.
 */
package com.privobex.app.settings.definitions.weather.forecast

import android.os.Build
import com.privobex.app.settings.definitions.common.BaseSVEnumString
import app.settings.SettingsAccessor
import app.settings.SettingsStore

class SVForecastType(parent: BaseSGForecastOptions) : BaseSVEnumString<SVForecastType.Value, BaseSGForecastOptions>(parent) {
    override val name get() = "type"
    override fun getTitle(acc: SettingsAccessor) = when (parent.preset) {
        BaseSGForecastOptions.Preset.MOVING -> "Forecast type when moving"
        BaseSGForecastOptions.Preset.STATIONARY -> "Forecast type when stationary"
    }
    enum class Value {
        CURRENT,
        ANIMATED,
        STATIC_TIME,
        STATIC_SPEED,
        CURRENT_SPEED,
    }

    /**
     * Below API 23 only three choices are offered, so neither speed projection is available. From
     * API 23, stationary gets every value except CURRENT_SPEED, and moving gets all five.
     */
    override fun getEnumValues() = if (Build.VERSION.SDK_INT < 23) arrayOf(
        Value.CURRENT,
        Value.ANIMATED,
        Value.STATIC_TIME,
    ) else when(parent.preset) {
        BaseSGForecastOptions.Preset.STATIONARY -> Value.values().filter { it != Value.CURRENT_SPEED }.toTypedArray()
        BaseSGForecastOptions.Preset.MOVING -> Value.values()
    }

    override fun getListItemTitle(value: Value): String = when (value) {
        Value.CURRENT -> "Current conditions"
        Value.ANIMATED -> "Animated forecast"
        Value.STATIC_TIME -> "Forecast in a predefined time period"
        Value.CURRENT_SPEED -> "Current speed projection"
        Value.STATIC_SPEED -> "Preset speed projection"
    }
    /**
     * Value.valueOf throws IllegalArgumentException for a name that matches no constant.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)
    /**
     * The moving default depends on the API level so that it is always one of the values
     * getEnumValues offers. For example, CURRENT_SPEED is used only from API 23.
     */
    override val defaultValue: Value get() = when (parent.preset) {
        BaseSGForecastOptions.Preset.STATIONARY -> Value.CURRENT
        BaseSGForecastOptions.Preset.MOVING -> if (Build.VERSION.SDK_INT < 23) Value.CURRENT else Value.CURRENT_SPEED
    }

    /**
     * For example, STATIONARY gives "weatherRadarForecastStationaryType".
     */
    override val legacyKeys get() = listOf("weatherRadarForecast${(parent).legacyKeySuffix}Type")
    /**
     * The legacy value is used only if it is a String. Otherwise defaultPrefValue is stored under
     * key.
     */
    override fun migrate(ev: SettingsStore) = ev.put(
        ev.get(legacyKeys.first()) as? String
            ?: defaultPrefValue,
        key
    )
}
