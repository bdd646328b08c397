/*
 * Defines a per-rule on/off switch named override_bogey, off by default, with no profile support
 * and an empty legacy key list. Its visibility follows the same rule's signal visibility override.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SVEnableBogeyOverride(parent: SGOneFrequencyRule) : BaseSVSwitch<SGOneFrequencyRule>(parent) {
    override val name = "override_bogey"
    override val legacyKeys = listOf<String>()
    override val supportsProfile get() = false

    override fun getTitle(acc: SettingsAccessor) = "Override bogey configuration for matching signals"

    /**
     * The switch is shown for NORMAL or NOT_AFFECTED only, so NO_ALERT and DISCARD hide it.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        val discardValue = parent.visibilityOverride.getValue(acc)
        return discardValue == SVSignalVisibilityOverride.Value.NORMAL ||
                discardValue == SVSignalVisibilityOverride.Value.NOT_AFFECTED
    }

    override val defaultValue: Boolean
        get() = false
}
