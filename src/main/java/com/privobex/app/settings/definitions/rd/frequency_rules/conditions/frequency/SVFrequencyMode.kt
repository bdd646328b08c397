/*
 * Chooses how a frequency rule filters alerts: DISABLED matches any frequency, BASIC makes the min
 * and max settings visible, and ADVANCED shows the range list.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.conditions.frequency

import com.privobex.app.settings.definitions.common.BaseSVEnumString
import app.settings.SettingsAccessor

class SVFrequencyMode(parent: SGFrequency) : BaseSVEnumString<SVFrequencyMode.Value, SGFrequency>(parent) {
    override val name get() = "mode"
    override val legacyKeys: List<String> get() = listOf()
    override fun getTitle(acc: SettingsAccessor) = "Frequency filter type"
    override val defaultValue = Value.DISABLED
    /**
     * Stored names are read back with valueOf, which throws on a name not in Value, so a renamed
     * constant no longer matches stored names.
     */
    override fun getEnumValueOf(name: String): Value = Value.valueOf(name)
    override fun getEnumValues(): Array<Value> = Value.values()
    override fun getListItemTitle(value: Value) = when (value) {
        Value.DISABLED -> "Match any frequency"
        Value.BASIC -> "Easy configuration (single range)"
        Value.ADVANCED -> "Advanced mode (multiple ranges)"
    }

    enum class Value {
        DISABLED, BASIC, ADVANCED
    }
}
