/*
 * Stores which aircraft categories to show as a string setting. The stored text is the simple
 * class name of one of three Value objects. Reading maps that text back to an object and falls
 * back to ALL. Migration converts the old key's strings, and the list widget offers the same three
 * names with their labels.
 */
package com.privobex.app.settings.definitions.aircraft.filtering

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.binding.ListPrefDef
import com.privobex.app.settings.definitions.common.BaseSVString

internal class SVCategoriesToShow(parent: SGAircraftFiltering)
    : BaseSVString<SVCategoriesToShow.Value, SGAircraftFiltering>(parent) {
    /**
     * Each option is a singleton that carries two flags, so a consumer can test showAirplanes and
     * showHelicopters instead of matching on the option.
     */
    sealed class Value(
        val showAirplanes: Boolean,
        val showHelicopters: Boolean
    ) {
        object ALL: Value(true, true)
        object AIRPLANES: Value(true, false)
        object HELICOPTERS: Value(false, true)
    }

    override val name: String = "categories"
    override val defaultValue = Value.ALL
    override val legacyKeys = listOf("aircraft_categories_enabled")

    override fun migrate(ev: SettingsStore) {
        // If the legacy key holds no string, the method returns without writing anything. Any
        // unrecognised string migrates to ALL, while "airplanes_only", for example, is written as
        // "AIRPLANES".
        val value = when (ev[legacyKeys.first()] as? String ?: return) {
            "airplanes_only" -> Value.AIRPLANES
            "helicopters_only" -> Value.HELICOPTERS
            else -> Value.ALL
        }

        ev.put(key = key, value = valueToPrefValue(value))
    }

    /**
     * The item keys must match valueToPrefValue, because prefValueToValue reads them back by
     * simple class name.
     */
    private fun makeItemsList() = listOf(
        Value.ALL to "Airplanes and helicopters",
        Value.AIRPLANES to "Airplanes only",
        Value.HELICOPTERS to "Helicopters only"
    ).map { (type, description) -> ListPrefDef.Item(type::class.simpleName!!, description) }

    override fun getTitle(acc: SettingsAccessor) =
        "Aircraft categories to show"

    override fun getValueDescription(acc: SettingsAccessor, value: Value): String =
        when (value) {
            is Value.ALL -> "Airplanes and helicopters"
            is Value.AIRPLANES -> "Airplanes only"
            is Value.HELICOPTERS -> "Helicopters only"
        }

    /**
     * Null or unknown text, such as the name of a renamed object, yields defaultValue, which is
     * ALL.
     */
    override fun prefValueToValue(value: String?) = when (value) {
        Value.ALL::class.simpleName -> Value.ALL
        Value.AIRPLANES::class.simpleName -> Value.AIRPLANES
        Value.HELICOPTERS::class.simpleName -> Value.HELICOPTERS
        else -> defaultValue
    }

    /**
     * Writes "ALL", "AIRPLANES" or "HELICOPTERS". Renaming an object changes this text, and values
     * saved under the old name then read back as ALL.
     */
    override fun valueToPrefValue(value: Value) = value::class.simpleName!!

    override fun getWidget(acc: SettingsAccessor) =
        ListPrefDef(this, makeItemsList())
}
