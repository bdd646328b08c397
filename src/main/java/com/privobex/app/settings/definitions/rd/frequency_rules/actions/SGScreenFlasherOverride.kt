/*
 * Screen-flasher settings group owned by one frequency rule, shown only while the rule's
 * visibility override is NORMAL or NOT_AFFECTED and its enableScreenFlasherOverride flag is on. It
 * adds a hint quoting the rule's name and a default colour.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.notifications.components.screen_flasher.BaseSGScreenFlasher
import com.privobex.app.settings.definitions.notifications.components.screen_flasher.SVScreenFlasherColor
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SGScreenFlasherOverride(
    parent: SGOneFrequencyRule,
) : BaseSGScreenFlasher<SGOneFrequencyRule>(parent) {
    /**
     * A rule set to DISCARD hides this group whatever the flag says.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        val value = parent.visibilityOverride.getValue(acc)
        return (
                value == SVSignalVisibilityOverride.Value.NORMAL ||
                value == SVSignalVisibilityOverride.Value.NOT_AFFECTED
                ) && parent.enableScreenFlasherOverride.getValue(acc)
    }

    override val titleHint: String
        get() = "\"${parent.ruleName.value}\" frequency rule"

    /**
     * Signals matched by this rule flash BLUE until the user picks another colour.
     */
    override val defaultColor: SVScreenFlasherColor.Value
        get() = SVScreenFlasherColor.Value.BLUE
}
