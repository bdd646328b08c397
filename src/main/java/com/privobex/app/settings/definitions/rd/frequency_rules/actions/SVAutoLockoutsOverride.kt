/*
 * Nullable auto-lockouts action for one frequency rule, stored as auto_lockouts. Its null, true
 * and false labels come from BaseSVBooleanAction.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SVAutoLockoutsOverride(
    parent: SGOneFrequencyRule,
) : BaseSVBooleanAction(parent) {
    override val name: String
        get() = "auto_lockouts"

    /**
     * Unlike the other actions, this one is hidden only for DISCARD, so every other visibility
     * value shows it.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean =
        parent.visibilityOverride.getValue(acc) != SVSignalVisibilityOverride.Value.DISCARD

    override fun getTitle(acc: SettingsAccessor): String = "Auto-lockouts"
}
