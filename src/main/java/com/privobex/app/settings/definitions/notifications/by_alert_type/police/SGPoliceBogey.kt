package com.privobex.app.settings.definitions.notifications.by_alert_type.police

import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SVActivationSpeedType
import com.privobex.app.settings.definitions.notifications.components.bogey_sound.SGBogey
import com.privobex.app.settings.definitions.notifications.components.bogey_sound.SGBogeySound
import com.privobex.app.settings.resources.ToneOption

import units.UnitConversions

class SGPoliceBogey(parent: SGPoliceNotifications) : SGBogey<SGPoliceNotifications>(parent) {
    override val titleHint = "police"

    /**
     * These defaults match SGPoliceBeeper's activation speed, so keep the two aligned.
     */
    override fun getDefaultActivationSpeed() = SGActivationSpeed.Values(
        SVActivationSpeedType.Value.ALL_FAST,
        x = UnitConversions.mphToMps(25.0),
        y = UnitConversions.mphToMps(5.0),
        sensitivityFactor = 0.05
    )

    /**
     * Bogey has the highest police default threshold (4), above the beeper (3) and TTS (2).
     */
    override fun getDefaultMinSeverity() = 4

    /**
     * Three Beep2 bips with a gap of 1.0 between them.
     */
    override fun getDefaultSound() = SGBogeySound.Values(
        tone = ToneOption.Beep2,
        bipCount = 3,
        bipDt = 1.0
    )
}
