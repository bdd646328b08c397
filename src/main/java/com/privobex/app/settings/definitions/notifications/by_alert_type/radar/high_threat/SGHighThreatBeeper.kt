/*
 * Supplies the default settings for the beeper on high threat radar alerts. It overrides the
 * defaults that SGBeeper reads, and its parent group is SGHighThreatRadarNotifications.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.radar.high_threat

import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SVActivationSpeedType
import com.privobex.app.settings.definitions.notifications.components.beeper_sound.SGBeeper
import com.privobex.app.settings.definitions.notifications.components.beeper_sound.SGBeeperSound
import com.privobex.app.settings.resources.ToneOption

class SGHighThreatBeeper(parent: SGHighThreatRadarNotifications)
    : SGBeeper<SGHighThreatRadarNotifications>(parent) {

    override val titleHint: String = "high threat radar"
    override val defaultMinSeverity: Int get() = 1
    /**
     * This is a getter, so each read builds a new Values object. It uses FIX with all three
     * numeric arguments zero, where the low threat beeper uses FIX_ABS_FAST.
     */
    override val defaultActivationSpeed: SGActivationSpeed.Values get() =
        SGActivationSpeed.Values(SVActivationSpeedType.Value.FIX, 0.toDouble(), 0.toDouble(), 0.toDouble())

    override val defaultSound: SGBeeperSound.Values get() =
        SGBeeperSound.Values(ToneOption.UnidenA3, 1.toDouble(), 0.3, 4.toDouble())

}
