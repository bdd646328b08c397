/*
 * Supplies the text-to-speech defaults for low threat radar alerts to SGTts, with minimum severity
 * 1.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.radar.low_threat

import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SVActivationSpeedType
import com.privobex.app.settings.definitions.notifications.components.tts.SGTts

import units.UnitConversions

class SGLowThreatTts(parent: SGLowThreatRadarNotifications)
    : SGTts<SGLowThreatRadarNotifications>(parent) {

    override val titleHint: String = "low threat radar"
    override val defaultMinSeverity: Int get() = 1
    /**
     * Built fresh on each read from FIX_ABS_FAST and speeds of 25 and 0 mph passed through
     * mphToMps, the same values as the low threat beeper.
     */
    override val defaultActivationSpeed: SGActivationSpeed.Values get() =
        SGActivationSpeed.Values(
            SVActivationSpeedType.Value.FIX_ABS_FAST, UnitConversions.mphToMps(25.0), UnitConversions.mphToMps(0.0), 0.toDouble()
        )

}
