package com.privobex.app.settings.definitions.notifications.by_alert_type.police

import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SVActivationSpeedType
import com.privobex.app.settings.definitions.notifications.components.tts.SGTts

import units.UnitConversions

class SGPoliceTts(parent: SGPoliceNotifications) : SGTts<SGPoliceNotifications>(parent) {
    override val titleHint = "police"

    /**
     * TTS uses FIX_ABS_SLOW with a negative y, unlike the ALL_FAST defaults of the beeper and
     * bogey.
     */
    override fun getDefaultActivationSpeed() = SGActivationSpeed.Values(
        SVActivationSpeedType.Value.FIX_ABS_SLOW,
        x = UnitConversions.mphToMps(20.0),
        y = UnitConversions.mphToMps(-20.0),
        sensitivityFactor = 0.0
    )

    /**
     * Speech defaults to the lowest police threshold, 2.
     */
    override fun getDefaultMinSeverity() = 2
}
