/*
 * Supplies SGBeeper with the police beeper's defaults: an ALL_FAST activation speed, a minimum
 * severity and a Cli tone with quiet-down settings. The instance hangs under
 * SGPoliceNotifications.
 */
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
    override val defaultActivationSpeed get() = SGActivationSpeed.Values(
        SVActivationSpeedType.Value.ALL_FAST,
        fixThresholdMps = UnitConversions.mphToMps(25.0),
        absOffsetMps = UnitConversions.mphToMps(5.0),
        pctOffset = 0.05
    )

    /**
     * The beeper's default minimum severity of 3 sits between the police tts default of 2 and the
     * police bogey default of 4.
     */
    override val defaultMinSeverity get() = 3

    /**
     * Declared with get(), so each read builds a fresh Values object rather than returning one
     * shared instance.
     */
    override val defaultSound get() = SGBeeperSound.Values(
        tone = ToneOption.Cli,
        primaryVolume = 1.0,
        quietDownFactor = 0.3,
        quietDownIntervalS = 4.0
    )
}
