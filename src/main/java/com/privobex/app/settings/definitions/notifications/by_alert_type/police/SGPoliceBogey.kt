/*
 * Supplies SGBogey with the police bogey sound's defaults: the activation speed also used by
 * SGPoliceBeeper, a minimum severity of 4, and a Beep2 tone repeated three times at volume 1.0.
 */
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
     * Must stay equal to SGPoliceBeeper's activation speed. If only one of the two is edited, the
     * beeper and bogey defaults drift apart.
     */
    override val defaultActivationSpeed get() = SGActivationSpeed.Values(
        SVActivationSpeedType.Value.ALL_FAST,
        fixThresholdMps = UnitConversions.mphToMps(25.0),
        absOffsetMps = UnitConversions.mphToMps(5.0),
        pctOffset = 0.05
    )

    override val defaultMinSeverity get() = 4

    override val defaultSound get() = SGBogeySound.Values(
        tone = ToneOption.Beep2,
        repetitions = 3,
        volume = 1.0
    )
}
