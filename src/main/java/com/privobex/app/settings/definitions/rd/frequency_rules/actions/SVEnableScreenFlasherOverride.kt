/*
 * Defines a per-rule switch named override_screen_flasher, false unless set and without profile
 * support, shown according to the parent rule's visibility override.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SVEnableScreenFlasherOverride(parent: SGOneFrequencyRule) : BaseSVSwitch<SGOneFrequencyRule>(parent) {
    override val name = "override_screen_flasher"
    override val supportsProfile get() = false

    override fun getTitle(acc: SettingsAccessor) = "Override screen flasher for matching signals"

    /**
     * Returns true for NORMAL or NOT_AFFECTED, so the switch disappears once the rule mutes or
     * discards the signal.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        val discardValue = parent.visibilityOverride.getValue(acc)
        return discardValue == SVSignalVisibilityOverride.Value.NORMAL ||
                discardValue == SVSignalVisibilityOverride.Value.NOT_AFFECTED
    }

    override val defaultValue: Boolean
        get() = false
}
