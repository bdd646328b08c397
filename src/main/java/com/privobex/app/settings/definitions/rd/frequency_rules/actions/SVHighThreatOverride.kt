/*
 * Defines a three-state threat-level action for one frequency rule. Null leaves the alert
 * unaffected, true makes it high threat and false makes it low threat. Each state maps to a list
 * title and a shorter value description.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SVHighThreatOverride(parent: SGOneFrequencyRule) : BaseSVBooleanAction(parent) {
    override val name = "high_threat"

    override fun getTitle(acc: SettingsAccessor) = "Override threat level"

    override fun getListItemTitles(value: Boolean?) = when (value) {
        null -> "Not affected by this rule"
        true -> "Make this alert high threat"
        false -> "Make this alert low threat"
    }

    override fun getValueDescription(acc: SettingsAccessor, value: Boolean?) = when (value) {
        null -> "Not set"
        true -> "High threat"
        false -> "Low threat"
    }

    /**
     * Unlike the override switches, this setting also stays visible under NO_ALERT and is hidden
     * only by DISCARD.
     */
    override fun getIsVisible(acc: SettingsAccessor) =
        parent.visibilityOverride.getValue(acc) != SVSignalVisibilityOverride.Value.DISCARD
}
