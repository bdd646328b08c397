/*
 * Flash-light settings group owned by one frequency rule. It is visible only when the rule's
 * visibility override is NORMAL or NOT_AFFECTED and the rule's enableFlashLightOverride flag is
 * true, and it is titled after the rule's name.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.notifications.components.flash_light.SGFlashLight
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SGFlashLightOverride(
    parent: SGOneFrequencyRule,
) : SGFlashLight<SGOneFrequencyRule>(parent, "") {
    /**
     * If either check fails, the whole group is hidden.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        val value = parent.visibilityOverride.getValue(acc)
        return (
            value == SVSignalVisibilityOverride.Value.NORMAL ||
                value == SVSignalVisibilityOverride.Value.NOT_AFFECTED
        ) && parent.enableFlashLightOverride.getValue(acc)
    }

    override val titleHint: String
        get() = "\"${parent.ruleName.value}\" frequency rule"
}
