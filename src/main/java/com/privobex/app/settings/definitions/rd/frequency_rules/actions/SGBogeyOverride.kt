/*
 * Bogey-sound settings group owned by one frequency rule, shown only when the rule's visibility
 * override is NORMAL or NOT_AFFECTED and its enableBogeyOverride flag is true. It supplies its own
 * default sound, activation speed and minimum severity, reports supportsProfile as false and
 * starts enabled.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SVActivationSpeedType
import com.privobex.app.settings.definitions.notifications.components.bogey_sound.SGBogey
import com.privobex.app.settings.definitions.notifications.components.bogey_sound.SGBogeySound
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule
import com.privobex.app.settings.resources.ToneOption

class SGBogeyOverride(
    parent: SGOneFrequencyRule,
) : SGBogey<SGOneFrequencyRule>(parent) {
    /**
     * An override switch that is on does not show the group while the visibility override is
     * DISCARD or any value other than the two listed.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        val value = parent.visibilityOverride.getValue(acc)
        return (
            value == SVSignalVisibilityOverride.Value.NORMAL ||
                value == SVSignalVisibilityOverride.Value.NOT_AFFECTED
        ) && parent.enableBogeyOverride.getValue(acc)
    }

    /**
     * Because this is true, the bogey sound is already active the first time the override switch
     * reveals the group.
     */
    override val defaultEnable: Boolean
        get() = true

    override val supportsProfile: Boolean
        get() = false

    /**
     * The three values follow the SGBogeySound.Values constructor order.
     */
    override val defaultSound: SGBogeySound.Values
        get() = SGBogeySound.Values(ToneOption.UnidenB4, 2, 1.0)

    /**
     * This is the same FIX-with-zeros default used by the beeper and TTS overrides.
     */
    override val defaultActivationSpeed: SGActivationSpeed.Values
        get() = SGActivationSpeed.Values(SVActivationSpeedType.Value.FIX, 0.0, 0.0, 0.0)

    override val defaultMinSeverity: Int
        get() = 1

    override val titleHint: String
        get() = "\"${parent.ruleName.value}\" frequency rule"
}
