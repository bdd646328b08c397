/*
 * Defines the four-way signal visibility choice of one frequency rule, stored as an enum setting
 * that defaults to NOT_AFFECTED. The sibling action settings read it through
 * parent.visibilityOverride to decide whether they are shown. migrate converts an older boolean
 * per-rule setting into this enum.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.common.BaseSVEnumString
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SVSignalVisibilityOverride(parent: SGOneFrequencyRule) :
    BaseSVEnumString<SVSignalVisibilityOverride.Value, SGOneFrequencyRule>(parent) {
    override val name = "signal_visibility"
    /**
     * Computed on each access from parent.ruleId, so the key always matches the owning rule.
     */
    override val legacyKeys get() = listOf("/v1/frequency_rules/${parent.ruleId}/discard")
    override val supportsProfile get() = false

    override fun getTitle(acc: SettingsAccessor) = "Signal visibility"

    /**
     * Uses the first legacy key that holds a Boolean, where true becomes NO_ALERT and false
     * becomes NORMAL, then returns. Keys holding anything else are skipped, and if no key has a
     * Boolean, nothing is written.
     */
    override fun migrate(ev: SettingsStore) {
        for (k in legacyKeys) {
            val v: Boolean = ev.get(k) as? Boolean ?: continue

            putValue(ev, when (v) {
                true -> Value.NO_ALERT
                false -> Value.NORMAL
            })

            return
        }
    }

    /**
     * Value.valueOf throws IllegalArgumentException for a name that is not one of the four
     * constants.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    override fun getEnumValues(): Array<Value> = Value.values()

    override fun getListItemTitle(value: Value) = when (value) {
        Value.NOT_AFFECTED -> "Not affected by this rule"
        Value.NORMAL -> "Alert on this signal"
        Value.NO_ALERT -> "Show signal as inactive, don't alert"
        Value.DISCARD -> "Completely discard the signal"
    }

    enum class Value {
        NOT_AFFECTED,
        NORMAL,
        NO_ALERT,
        DISCARD
    }

    override val defaultValue: Value
        get() = Value.NOT_AFFECTED
}
