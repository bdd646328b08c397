/*
 * Defines the radar data source as an enum saved by name under a "source_v2" key, with a default
 * of RV. getValueDescription gives the short provider name, while getListItemTitle adds forecast,
 * coverage and quality for the choice list. The migration reads the legacy keys in the order
 * listed.
 */
package com.privobex.app.settings.definitions.weather

import com.privobex.app.settings.definitions.common.BaseSVEnumString
import app.settings.SettingsAccessor
import app.settings.SettingsStore

class SVWeatherSource(parent: SGWeather) : BaseSVEnumString<SVWeatherSource.Value, SGWeather>(parent) {
    enum class Value {
        RV,
        NWS,
        OWM
    }

    override val name = "source_v2"
    override fun getTitle(acc: SettingsAccessor) = "Data source"

    override fun getValueDescription(acc: SettingsAccessor, value: Value): String {
        return when (value) {
            Value.RV -> "RainViewer"
            Value.NWS -> "Raw NWS radar"
            Value.OWM -> "Open Weather Maps"
        }
    }

    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.RV -> "RainViewer: 30-minutes forecast, entire world, high quality"
            Value.NWS -> "Raw NWS radar: no forecast, USA only, medium quality"
            Value.OWM -> "Open Weather Maps: no forecast, worldwide, low quality"
        }
    }

    /**
     * The order matters: "/wx/source" is checked before "weatherRadarType".
     */
    override val legacyKeys = listOf("/wx/source", "weatherRadarType")

    override val defaultValue = Value.RV

    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    override fun getEnumValues() = Value.values()

    // Takes the first legacy key that holds a string value
    override fun migrate(ev: SettingsStore) {
        for (legacyKey in legacyKeys) {
            val value = ev.get(legacyKey) as? String ?: continue
            // Matching ignores case, so "NWS" and "nws" both become NWS, and any other string,
            // including an unknown one, becomes RV.
            ev.put(when (value.lowercase()) {
                "nws" -> Value.NWS
                "owm" -> Value.OWM
                else -> Value.RV
            }.name, key)
            // Stopping here keeps a later legacy key from overwriting the first match. If no key
            // holds a string, nothing is written.
            break
        }
    }

}
