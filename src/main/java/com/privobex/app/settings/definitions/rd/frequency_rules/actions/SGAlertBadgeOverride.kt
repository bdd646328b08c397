/*
 * Alert-badge settings group owned by one frequency rule. It is shown only when the rule's
 * visibility override is NORMAL or NOT_AFFECTED and the rule's enableAlertBadgeOverride flag is
 * true. Its title hint quotes the rule's name.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.notifications.components.alert_badge.BaseSGAlertBadge
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SGAlertBadgeOverride(
    parent: SGOneFrequencyRule,
) : BaseSGAlertBadge<SGOneFrequencyRule>(parent) {
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        val value = parent.visibilityOverride.getValue(acc)
        return (
            value == SVSignalVisibilityOverride.Value.NORMAL ||
                value == SVSignalVisibilityOverride.Value.NOT_AFFECTED
        ) && parent.enableAlertBadgeOverride.getValue(acc)
    }

    override val showInactiveByDefault: Boolean
        get() = false

    /**
     * A rule named Home gives the hint "Home" frequency rule, quotes included.
     */
    override val titleHint: String
        get() = "\"${parent.ruleName.value}\" frequency rule"
}
