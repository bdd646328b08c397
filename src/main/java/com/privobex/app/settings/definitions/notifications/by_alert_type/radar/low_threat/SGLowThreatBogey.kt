/*
 * Supplies the bogey sound defaults for low threat radar alerts to SGBogey: enabled, minimum
 * severity 1, and tone UnidenB2.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.radar.low_threat

import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SVActivationSpeedType
import com.privobex.app.settings.definitions.notifications.components.bogey_sound.SGBogey
import com.privobex.app.settings.definitions.notifications.components.bogey_sound.SGBogeySound
import com.privobex.app.settings.resources.ToneOption

import units.UnitConversions

class SGLowThreatBogey(parent: SGLowThreatRadarNotifications)
    : SGBogey<SGLowThreatRadarNotifications>(parent) {

    override val titleHint: String get() = "low threat radar"
    override val defaultMinSeverity: Int get() = 1
    override val defaultEnable: Boolean get() = true
    /**
     * Unlike the low threat beeper and TTS, the third argument here starts from -10 mph rather
     * than 0, so a negative value goes through mphToMps. The second argument is 25 mph, converted
     * the same way.
     */
    override val defaultActivationSpeed: SGActivationSpeed.Values get() =
        SGActivationSpeed.Values(
            SVActivationSpeedType.Value.FIX_ABS_FAST, UnitConversions.mphToMps(25.0), UnitConversions.mphToMps(-10.0), 0.toDouble()
        )

    override val defaultSound: SGBogeySound.Values get() =
        SGBogeySound.Values(ToneOption.UnidenB2, 2, 1.toDouble())

}
