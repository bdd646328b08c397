/*
 * Per-rule switch, stored under the name override_beeper and off by default, offering to override
 * the beeper configuration for signals the rule matches. It is visible only when the rule's
 * visibility override is NORMAL or NOT_AFFECTED and reports supportsProfile as false.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SVEnableBeeperOverride(
    parent: SGOneFrequencyRule,
) : BaseSVSwitch<SGOneFrequencyRule>(parent) {
    override val name: String
        get() = "override_beeper"

    /**
     * This uses the same visibility test as the beeper group, without that group's extra enable
     * check.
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

    override fun getTitle(acc: SettingsAccessor): String = "Override beeper configuration for matching signals"
}
