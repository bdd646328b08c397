/*
 * Defines a setting that filters lockout alerts by whether they are POP signals. It is shown only
 * while the rule's K or Ka band switch is on. match reads the stored enum value and checks it
 * against the alert's isPop flag.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.conditions

import app.alerts3.LockoutAlert
import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVEnumString
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SVPop(parent: SGOneFrequencyRule) :
    BaseSVEnumString<SVPop.Value, SGOneFrequencyRule>(parent) {

    override val name = "pop"
    override fun getTitle(acc: SettingsAccessor) = "POP signals"

    override val defaultValue = Value.ALL

    enum class Value {
        ALL, POP_ONLY, NORMAL_ONLY
    }

    override fun getListItemTitle(value: Value) = when (value) {
        Value.ALL -> "Match all signals (POP and normal)"
        Value.POP_ONLY -> "Match POP signals only"
        Value.NORMAL_ONLY -> "Match normal signals only"
    }

    /**
     * Visibility depends on the sibling band group, so toggling the K or Ka switch changes whether
     * this condition takes part in matching.
     */
    override fun getIsVisible(acc: SettingsAccessor) =
        with(parent.bands) { sequenceOf(k, ka) }
            .any { it.getValue(acc) }

    override fun getEnumValueOf(name: String) = Value.valueOf(name)
    override fun getEnumValues() = Value.values()

    override val supportsProfile = false
    override val legacyKeys: List<String> = emptyList()

    fun match(acc: SettingsAccessor, alert: LockoutAlert): Boolean {
        // While hidden, the stored choice is ignored: a saved POP_ONLY with both K and Ka off
        // still matches every alert.
        if (!getIsVisible(acc)) return true
        return when (getValue(acc)) {
            Value.ALL -> true
            Value.POP_ONLY -> alert.isPop()
            Value.NORMAL_ONLY -> !alert.isPop()
        }
    }
}
