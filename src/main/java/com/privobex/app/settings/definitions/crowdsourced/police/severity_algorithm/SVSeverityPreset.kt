/*
 * Offers the severity presets as an enum-backed choice, visible only when the police group is
 * enabled, with EVEN as the default. migrate writes Value.name under key and getEnumValueOf reads
 * it back with valueOf, so the constant names are the stored form.
 */
package com.privobex.app.settings.definitions.crowdsourced.police.severity_algorithm

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.common.BaseSVEnumString

class SVSeverityPreset(parent: SGSeverityAlgorithm) :
    BaseSVEnumString<SVSeverityPreset.Value, SGSeverityAlgorithm>(parent) {
    override val name = "preset"
    override fun getTitle(acc: SettingsAccessor) = "Algorithm for determining severity"

    override fun getIsVisible(acc: SettingsAccessor) = parent.parent.enable.getValue(acc)

    override fun migrate(ev: SettingsStore) {
        // Legacy strings map to their constants. A missing, non-String or unrecognised legacy
        // value becomes EVEN.
        ev.put(when (ev.get(legacyKeys.first()) as? String ?: "even") {
            "exponential" -> Value.EXPONENTIAL
            "custom" -> Value.CUSTOM
            "fibonacci" -> Value.FIBONACCI
            "uniform" -> Value.UNIFORM
            else -> Value.EVEN
        }.name, key)
    }

    override val defaultValue get() = Value.EVEN
    override val legacyKeys = listOf("police_severity_strategy")
    override fun getEnumValueOf(name: String) = Value.valueOf(name)
    override fun getEnumValues() = Value.values()
    /**
     * The list titles show each preset's five weights. CUSTOM has none, since its weights come
     * from the definition setting.
     */
    override fun getListItemTitle(value: Value) = when (value) {
        Value.EVEN -> "Even (1 1 1 1 1)"
        Value.UNIFORM -> "Uniform (1 2 3 4 5)"
        Value.EXPONENTIAL -> "Exponential (1 1 2 4 8)"
        Value.FIBONACCI -> "Fibonacci (1 1 2 3 5)"
        Value.CUSTOM -> "Custom"
    }

    enum class Value {
        EVEN, UNIFORM, EXPONENTIAL, FIBONACCI, CUSTOM
    }
}
