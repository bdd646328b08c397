/*
 * Defines the precipitation tint as an enum saved by name, shown only when the data source is OWM.
 * The migration maps a lowercase legacy color string to the matching enum value.
 */
package com.privobex.app.settings.definitions.weather

import com.privobex.app.settings.definitions.common.BaseSVEnumString
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import java.util.Locale

class SVTintColor(parent: SGWeather) : BaseSVEnumString<SVTintColor.Value, SGWeather>(parent) {
    enum class Value {
        BLUE,
        ORANGE,
        RED,
        GREEN
    }

    override val name = "tint"
    override fun getTitle(acc: SettingsAccessor) = "Precipitation color"

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return parent.source.getValue(acc) == SVWeatherSource.Value.OWM
    }

    override val legacyKeys = listOf("weather_radar_color")

    override val defaultValue = Value.BLUE

    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    override fun getEnumValues() = Value.values()

    // Enum name in lower case with the first letter capitalized
    override fun getListItemTitle(value: Value): String {
        // Locale.ROOT keeps the case mapping independent of the device locale, which avoids
        // surprises such as the Turkish dotted i.
        return value.name.lowercase(Locale.ROOT).replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString()
        }
    }

    override fun migrate(ev: SettingsStore) {
        // A missing or non-string legacy value falls back to "blue". Any unrecognized string also
        // becomes BLUE, and the stored value is the enum name, for example "RED".
        val value = ev.get(legacyKeys.first()) as? String ?: "blue"
        ev.put(when (value) {
            "blue" -> Value.BLUE
            "orange" -> Value.ORANGE
            "red" -> Value.RED
            "green" -> Value.GREEN
            else -> Value.BLUE
        }.name, key)
    }

}
