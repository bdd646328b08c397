package com.privobex.app.settings.definitions.notifications.by_alert_type.police

import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SVActivationSpeedType
import com.privobex.app.settings.definitions.notifications.components.beeper_sound.SGBeeper
import com.privobex.app.settings.definitions.notifications.components.beeper_sound.SGBeeperSound
import com.privobex.app.settings.resources.ToneOption

import units.UnitConversions

class SGPoliceBeeper(parent: SGPoliceNotifications) : SGBeeper<SGPoliceNotifications>(parent) {
    override val titleHint = "police"

    /**
     * The speed arguments go through UnitConversions.mphToMps. The same defaults are used by
     * SGPoliceBogey, so change both together.
     */
    override fun getDefaultActivationSpeed() = SGActivationSpeed.Values(
        SVActivationSpeedType.Value.ALL_FAST,
        x = UnitConversions.mphToMps(25.0),
        y = UnitConversions.mphToMps(5.0),
        sensitivityFactor = 0.05
    )

    /**
     * Beeper defaults to severity 3, between the TTS default (2) and the bogey default (4).
     */
    override fun getDefaultMinSeverity() = 3

    /**
     * Default police beeper: Cli tone with a pitch coefficient of 4.0.
     */
    override fun getDefaultSound() = SGBeeperSound.Values(
        tone = ToneOption.Cli,
        minCriticalDt = 1.0,
        minMinorDt = 0.3,
        pitchCoeff = 4.0
    )
}
