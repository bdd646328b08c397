/*
 * Beeper settings group owned by one frequency rule, with its own default sound, activation speed
 * and minimum severity. It is shown only while the rule lets matching signals through (NORMAL or
 * NOT_AFFECTED) and the rule's beeper-override switch is on. It reports supportsProfile as false.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SVActivationSpeedType
import com.privobex.app.settings.definitions.notifications.components.beeper_sound.SGBeeper
import com.privobex.app.settings.definitions.notifications.components.beeper_sound.SGBeeperSound
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule
import com.privobex.app.settings.resources.ToneOption

class SGBeeperOverride(
    parent: SGOneFrequencyRule,
) : SGBeeper<SGOneFrequencyRule>(parent) {
    /**
     * Both conditions must hold. With DISCARD or any other visibility value the group stays hidden
     * even when the switch is on, and with NORMAL but the switch off it is hidden too.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        val value = parent.visibilityOverride.getValue(acc)
        return (
            value == SVSignalVisibilityOverride.Value.NORMAL ||
                value == SVSignalVisibilityOverride.Value.NOT_AFFECTED
        ) && parent.enableBeeperOverride.getValue(acc)
    }

    override val supportsProfile: Boolean
        get() = false

    /**
     * These arguments follow the SGBeeperSound.Values constructor order and apply until the user
     * changes them.
     */
    override val defaultSound: SGBeeperSound.Values
        get() = SGBeeperSound.Values(ToneOption.UnidenA5, 1.0, 0.3, 4.0)

    /**
     * Activation speed defaults to the FIX type with all three numeric fields at zero.
     */
    override val defaultActivationSpeed: SGActivationSpeed.Values
        get() = SGActivationSpeed.Values(SVActivationSpeedType.Value.FIX, 0.0, 0.0, 0.0)

    override val defaultMinSeverity: Int
        get() = 1

    override val titleHint: String
        get() = "\"${parent.ruleName.value}\" frequency rule"
}
