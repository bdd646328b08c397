/*
 * Per-rule switch, stored under the name override_arrow and off by default, offering to override
 * the alert badge for signals the rule matches. It is shown only while the rule's visibility
 * override is NORMAL or NOT_AFFECTED and reports supportsProfile as false.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SVEnableAlertBadgeOverride(
    parent: SGOneFrequencyRule,
) : BaseSVSwitch<SGOneFrequencyRule>(parent) {
    override val name: String
        get() = "override_arrow"

    /**
     * With DISCARD or any other value the switch is hidden, and its stored value stays as it was.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        val value = parent.visibilityOverride.getValue(acc)
        return (
                value == SVSignalVisibilityOverride.Value.NORMAL ||
                value == SVSignalVisibilityOverride.Value.NOT_AFFECTED
                )
    }

    override val supportsProfile: Boolean
        get() = false

    override val defaultValue: Boolean
        get() = false

    override fun getTitle(acc: SettingsAccessor): String = "Override alert badge for matching signals"
}
