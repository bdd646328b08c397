/*
 * Defines which aircraft to show as an enum setting stored by constant name, with five choices and
 * CLOSE_AND_DANGEROUS as the default. Migration maps the old lowercase strings onto the constants.
 * getListItemTitle supplies the long list labels and getValueDescription the short summaries. The
 * two enum hooks let the base class parse and list the constants.
 */
package com.privobex.app.settings.definitions.aircraft.filtering

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.common.BaseSVEnumString

internal class SVThreatsToShow(parent: SGAircraftFiltering)
    : BaseSVEnumString<SVThreatsToShow.Value, SGAircraftFiltering>(parent) {
    /**
     * The constant names are the stored text, so renaming one changes what gets saved and which
     * names getEnumValueOf accepts.
     */
    enum class Value {
        CLOSE_DANGEROUS_ONLY,
        CLOSE_ONLY,
        CLOSE_AND_DANGEROUS,
        ALL_NOT_SAFE,
        ALL
    }

    override val name: String = "threats"
    override val defaultValue = Value.CLOSE_AND_DANGEROUS
    override val legacyKeys = listOf("aircraft_display_strategy")

    override fun migrate(ev: SettingsStore) {
        // Unlike the categories setting, this always writes a value. A missing or non-string old
        // value and any unknown string all end up as CLOSE_AND_DANGEROUS, while "close_only", for
        // example, is written as "CLOSE_ONLY".
        val value = when (ev[legacyKeys.first()] as? String ?: "close_and_dangerous") {
            "all" -> Value.ALL
            "all_not_safe" -> Value.ALL_NOT_SAFE
            "close_and_dangerous" -> Value.CLOSE_AND_DANGEROUS
            "close_only" -> Value.CLOSE_ONLY
            "close_dangerous_only" -> Value.CLOSE_DANGEROUS_ONLY
            else -> Value.CLOSE_AND_DANGEROUS
        }

        ev.put(key = key, value = value.name)
    }

    override fun getTitle(acc: SettingsAccessor) =
        "Choose which aircraft to show"

    override fun getListItemTitle(value: Value) =
        when (value) {
            Value.CLOSE_DANGEROUS_ONLY ->
                "Suspicious aircraft in proximity only (high risk of missing an enforcement aircraft!)"
            Value.CLOSE_ONLY ->
                "Suspicious and unknown aircraft in proximity"
            Value.CLOSE_AND_DANGEROUS ->
                "All suspicious aircraft, and unknown aircraft in proximity"
            Value.ALL_NOT_SAFE ->
                "All suspicious and unknown aircraft"
            Value.ALL ->
                "All aircraft, including safe"
        }

    override fun getValueDescription(acc: SettingsAccessor, value: Value) =
        when (value) {
            Value.CLOSE_DANGEROUS_ONLY -> "Suspicious in proximity"
            Value.CLOSE_ONLY -> "Suspicious and unknown in proximity"
            Value.CLOSE_AND_DANGEROUS -> "All suspicious, unknown in proximity"
            Value.ALL_NOT_SAFE -> "All suspicious and unknown"
            Value.ALL -> "All, including safe"
        }

    /**
     * enumValueOf throws IllegalArgumentException for a name that matches no constant.
     */
    override fun getEnumValueOf(name: String) = enumValueOf<Value>(name)
    override fun getEnumValues() = enumValues<Value>()
}
