/*
 * Defines a per-rule boolean action named announce_frequency. It is visible only when the rule
 * still alerts on the signal and at least one of the parent's non-laser bands is enabled.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SVTtsFrequencyOverride(parent: SGOneFrequencyRule) : BaseSVBooleanAction(parent) {
    override val name = "announce_frequency"
    override fun getTitle(acc: SettingsAccessor) = "Announce frequency"

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        val discardValue = parent.visibilityOverride.getValue(acc)
        if (discardValue == SVSignalVisibilityOverride.Value.DISCARD ||
            discardValue == SVSignalVisibilityOverride.Value.NO_ALERT) {
            return false
        }

        // Laser is left out of the check, so a rule whose only enabled band is laser hides this
        // option.
        if (parent.bands.getAll(acc).any { it != parent.bands.laser && it.getValue(acc) }) {
            return true
        }

        return false
    }
}
