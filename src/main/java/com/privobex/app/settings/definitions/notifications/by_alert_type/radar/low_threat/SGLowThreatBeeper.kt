/*
 * Supplies the beeper defaults for low threat radar alerts to SGBeeper. It differs from the high
 * threat beeper only in tone and activation speed.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.radar.low_threat

import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SVActivationSpeedType
import com.privobex.app.settings.definitions.notifications.components.beeper_sound.SGBeeper
import com.privobex.app.settings.definitions.notifications.components.beeper_sound.SGBeeperSound
import com.privobex.app.settings.resources.ToneOption

import units.UnitConversions

class SGLowThreatBeeper(parent: SGLowThreatRadarNotifications)
    : SGBeeper<SGLowThreatRadarNotifications>(parent) {

    override val titleHint: String = "low threat radar"
    override val defaultMinSeverity: Int get() = 1
    /**
     * The second and third arguments start as 25 and 0 miles per hour and go through
     * UnitConversions.mphToMps. The type is FIX_ABS_FAST rather than the FIX used for high threat.
     */
    override val defaultActivationSpeed: SGActivationSpeed.Values get() =
        SGActivationSpeed.Values(
            SVActivationSpeedType.Value.FIX_ABS_FAST, UnitConversions.mphToMps(25.0), UnitConversions.mphToMps(0.0), 0.toDouble()
        )

    override val defaultSound: SGBeeperSound.Values get() =
        SGBeeperSound.Values(ToneOption.UnidenA1, 1.toDouble(), 0.3, 4.toDouble())

}
