package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.notifications.components.vibration.SGVibration
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SGVibrationOverride(
    parent: SGOneFrequencyRule,
) : SGVibration<SGOneFrequencyRule>(parent, "") {
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        val value = parent.visibilityOverride.getValue(acc)
        return (
            value == SVSignalVisibilityOverride.Value.NORMAL ||
                value == SVSignalVisibilityOverride.Value.NOT_AFFECTED
        ) && parent.enableVibrationOverride.getValue(acc)
    }

    override val titleHint: String
        get() = "\"${parent.ruleName.value}\" frequency rule"
}
