/*
 * Aircraft beeper defaults: a minimum severity of 3, activation by the ALL_FAST rule, and the Blep
 * tone with a 4-second quiet-down interval, full primary volume and a quiet-down factor of 0.3.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.aircraft

import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SVActivationSpeedType
import com.privobex.app.settings.definitions.notifications.components.beeper_sound.SGBeeper
import com.privobex.app.settings.definitions.notifications.components.beeper_sound.SGBeeperSound
import com.privobex.app.settings.resources.ToneOption

import units.UnitConversions

class SGAircraftBeeper(parent: SGAircraftNotifications): SGBeeper<SGAircraftNotifications>(parent) {
    override val titleHint: String = "aircraft"

    override val defaultMinSeverity = 3

    /**
     * Built fresh on each read; 40 mph converts to about 17.88 m/s and 5 mph to about 2.24 m/s,
     * with a 0.1 percentage offset.
     */
    override val defaultActivationSpeed: SGActivationSpeed.Values
        get() = SGActivationSpeed.Values(
                type = SVActivationSpeedType.Value.ALL_FAST,
                fixThresholdMps = UnitConversions.mphToMps(40.0),
                absOffsetMps = UnitConversions.mphToMps(5.0),
                pctOffset = 0.1,
        )

    override val defaultSound: SGBeeperSound.Values
        get() = SGBeeperSound.Values(
                tone = ToneOption.Blep,
                quietDownIntervalS = 4.0,
                primaryVolume = 1.0,
                quietDownFactor = 0.3,
        )
}
