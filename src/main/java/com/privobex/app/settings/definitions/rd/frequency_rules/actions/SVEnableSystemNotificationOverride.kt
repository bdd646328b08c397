/*
 * Defines a per-rule switch named override_system_notification, off by default and not
 * profile-aware, whose visibility is tied to the rule's signal visibility override.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SVEnableSystemNotificationOverride(parent: SGOneFrequencyRule) : BaseSVSwitch<SGOneFrequencyRule>(parent) {
    override val name = "override_system_notification"
    override val supportsProfile get() = false

    override fun getTitle(acc: SettingsAccessor) = "Override system notification for matching signals"

    /**
     * Visible only for NORMAL and NOT_AFFECTED; NO_ALERT and DISCARD both hide it.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        val discardValue = parent.visibilityOverride.getValue(acc)
        return discardValue == SVSignalVisibilityOverride.Value.NORMAL ||
                discardValue == SVSignalVisibilityOverride.Value.NOT_AFFECTED
    }

    override val defaultValue: Boolean
        get() = false
}
