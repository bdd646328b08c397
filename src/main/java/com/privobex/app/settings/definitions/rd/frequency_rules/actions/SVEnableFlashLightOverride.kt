/*
 * Defines a per-rule switch named override_flashlight, off by default and without profile support,
 * whose visibility depends on the owning rule's signal visibility override.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SVEnableFlashLightOverride(parent: SGOneFrequencyRule) : BaseSVSwitch<SGOneFrequencyRule>(parent) {
    override val name = "override_flashlight"
    override val supportsProfile get() = false

    override fun getTitle(acc: SettingsAccessor) = "Override camera flashlight for matching signals"

    /**
     * Only NORMAL and NOT_AFFECTED make it visible; a rule set to NO_ALERT or DISCARD hides the
     * switch.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        val discardValue = parent.visibilityOverride.getValue(acc)
        return discardValue == SVSignalVisibilityOverride.Value.NORMAL ||
                discardValue == SVSignalVisibilityOverride.Value.NOT_AFFECTED
    }

    override val defaultValue: Boolean
        get() = false
}
