/*
 * Defines a per-rule switch named override_vibration, false by default and without profile
 * support, shown according to the owning rule's signal visibility override.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SVEnableVibrationOverride(parent: SGOneFrequencyRule) : BaseSVSwitch<SGOneFrequencyRule>(parent) {
    override val name = "override_vibration"
    override val supportsProfile get() = false

    override fun getTitle(acc: SettingsAccessor) = "Override vibration for matching signals"

    /**
     * Shown for NORMAL or NOT_AFFECTED; NO_ALERT or DISCARD hides the switch.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        val discardValue = parent.visibilityOverride.getValue(acc)
        return discardValue == SVSignalVisibilityOverride.Value.NORMAL ||
                discardValue == SVSignalVisibilityOverride.Value.NOT_AFFECTED
    }

    override val defaultValue: Boolean
        get() = false
}
