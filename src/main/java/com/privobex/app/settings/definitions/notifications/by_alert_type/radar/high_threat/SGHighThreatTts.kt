/*
 * Supplies the text-to-speech defaults for high threat radar alerts on top of SGTts: minimum
 * severity 1 and a FIX activation speed.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.radar.high_threat

import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SVActivationSpeedType
import com.privobex.app.settings.definitions.notifications.components.tts.SGTts

class SGHighThreatTts(parent: SGHighThreatRadarNotifications)
    : SGTts<SGHighThreatRadarNotifications>(parent) {

    override val titleHint: String = "high threat radar"
    override val defaultMinSeverity: Int get() = 1
    /**
     * Uses the same FIX, zero, zero, zero values as the high threat beeper and bogey, and rebuilds
     * them on every read.
     */
    override val defaultActivationSpeed: SGActivationSpeed.Values get() =
        SGActivationSpeed.Values(SVActivationSpeedType.Value.FIX, 0.toDouble(), 0.toDouble(), 0.toDouble())

}
