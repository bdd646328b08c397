/*
 * Holds the default settings for the bogey sound on high threat radar alerts, overriding the
 * values SGBogey reads. SGHighThreatRadarNotifications creates one and returns it from getAll.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.radar.high_threat

import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SVActivationSpeedType
import com.privobex.app.settings.definitions.notifications.components.bogey_sound.SGBogey
import com.privobex.app.settings.definitions.notifications.components.bogey_sound.SGBogeySound
import com.privobex.app.settings.resources.ToneOption

class SGHighThreatBogey(parent: SGHighThreatRadarNotifications)
    : SGBogey<SGHighThreatRadarNotifications>(parent) {

    override val titleHint: String get() = "high threat radar"
    override val defaultMinSeverity: Int get() = 1
    /**
     * The bogey is on by default; the beeper in this group overrides no such flag.
     */
    override val defaultEnable: Boolean get() = true
    override val defaultActivationSpeed: SGActivationSpeed.Values get() =
        SGActivationSpeed.Values(SVActivationSpeedType.Value.FIX, 0.toDouble(), 0.toDouble(), 0.toDouble())

    /**
     * Uses UnidenB3 where the low threat bogey uses UnidenB2; the other two arguments are the
     * same.
     */
    override val defaultSound: SGBogeySound.Values get() =
        SGBogeySound.Values(ToneOption.UnidenB3, 2, 1.toDouble())

}
