/*
 * Defines the alerting-strategy setting for crowdsourced alerts, which triggers by distance, by
 * street, or by both. Each choice is stored as the simple class name of a sealed Value object.
 * prefValueToValue maps those names back to objects and falls back to COMBINED for null or unknown
 * text. migrate copies the first legacy key into the new key. The setting is visible only while
 * the parent's enable switch is on.
 */
package com.privobex.app.settings.definitions.crowdsourced.common

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.binding.ListPrefDef
import com.privobex.app.settings.definitions.common.BaseSVString

class SVAlertingStrategy(
    parent : ICrowdSourcedType,
    override val legacyKeys: List<String>
) : BaseSVString<SVAlertingStrategy.Value, ICrowdSourcedType>(parent) {

    override val name: String = "strategy"

    override fun getTitle(acc:SettingsAccessor) = "Alerting strategy"

    override fun getIsVisible(acc:SettingsAccessor) = parent.enable.getValue(acc)

    override val defaultValue: Value.COMBINED = Value.COMBINED

    override fun migrate(ev: SettingsStore) {

        // If the legacy value is missing or not a String, migrate returns without writing. Any
        // string other than "distance" or "street" becomes COMBINED.
        val value = when (ev.get(
            legacyKeys.first()
        ) as? String ?: return) {
            "distance" -> Value.DISTANCE
            "street" -> Value.STREET
            else -> Value.COMBINED
        }

        ev.put(valueToPrefValue(value), key)
    }

    /**
     * COMBINED sets both flags, so a consumer that checks either flag triggers on whichever test
     * matches.
     */
    sealed class Value(val useDistance: Boolean, val useStreet: Boolean) {
        object DISTANCE : Value(true, false)
        object STREET : Value(false, true)
        object COMBINED : Value(true, true)
    }

    private fun makeItemsList() = listOf(
        Value.DISTANCE to "Simple: only distance and bearing are considered",
        Value.STREET to "Same street only: checks if the alert is on the same street (falls back to simple if unable to determine the street)",
        Value.COMBINED to "Combined: alerts if any of the above triggers (recommended)"
    ).map {
        // Item keys are class names such as "STREET". They match valueToPrefValue, so a selection
        // round-trips through prefValueToValue.
        ListPrefDef.Item(it.first::class.simpleName!!, it.second)
    }

    override fun getWidget(acc:SettingsAccessor) = ListPrefDef(this, makeItemsList())

    override fun prefValueToValue(value: String?) = when (value) {
        Value.DISTANCE::class.simpleName -> Value.DISTANCE
        Value.STREET::class.simpleName -> Value.STREET
        Value.COMBINED::class.simpleName -> Value.COMBINED
        else -> defaultValue
    }

    override fun getValueDescription(acc:SettingsAccessor, value: Value): String = when (value) {
        is Value.DISTANCE -> "Simple"
        is Value.STREET -> "Same street"
        is Value.COMBINED -> "Combined"
    }

    override fun valueToPrefValue(value: Value) = value::class.simpleName!!
}
