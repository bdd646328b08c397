/*
 * Text-to-speech settings group owned by one frequency rule, shown only when the rule's visibility
 * override is NORMAL or NOT_AFFECTED and its enableTtsOverride flag is true. It overrides the
 * default activation speed and minimum severity, keeps the inherited default sound, and reports
 * supportsProfile as false.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SVActivationSpeedType
import com.privobex.app.settings.definitions.notifications.components.tts.SGTts
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SGTtsOverride(
    parent: SGOneFrequencyRule,
) : SGTts<SGOneFrequencyRule>(parent) {
    /**
     * SVAnnounceRuleName uses only the first half of this test, so it can stay visible while this
     * group is hidden.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        val value = parent.visibilityOverride.getValue(acc)
        return (
            value == SVSignalVisibilityOverride.Value.NORMAL ||
                value == SVSignalVisibilityOverride.Value.NOT_AFFECTED
        ) && parent.enableTtsOverride.getValue(acc)
    }

    override val supportsProfile: Boolean
        get() = false

    override val defaultActivationSpeed: SGActivationSpeed.Values
        get() = SGActivationSpeed.Values(SVActivationSpeedType.Value.FIX, 0.0, 0.0, 0.0)

    /**
     * The same minimum severity of 1 is used by the beeper and bogey overrides.
     */
    override val defaultMinSeverity: Int
        get() = 1

    override val titleHint: String
        get() = "\"${parent.ruleName.value}\" frequency rule"
}
