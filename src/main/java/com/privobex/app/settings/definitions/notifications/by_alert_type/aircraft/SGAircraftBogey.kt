/*
 * Aircraft bogey sound defaults, set one severity level below the beeper (2 versus 3) but with the
 * same activation speed values; the sound plays the Beep1 tone three times at full volume.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.aircraft

import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SVActivationSpeedType
import com.privobex.app.settings.definitions.notifications.components.bogey_sound.SGBogey
import com.privobex.app.settings.definitions.notifications.components.bogey_sound.SGBogeySound
import com.privobex.app.settings.resources.ToneOption

import units.UnitConversions

class SGAircraftBogey(parent: SGAircraftNotifications): SGBogey<SGAircraftNotifications>(parent) {
    override val titleHint: String = "aircraft"

    override val defaultMinSeverity = 2

    /**
     * A new Values object on each read: ALL_FAST with a 40 mph (about 17.88 m/s) threshold, a 5
     * mph (about 2.24 m/s) absolute offset and a 0.1 percentage offset.
     */
    override val defaultActivationSpeed: SGActivationSpeed.Values
        get() = SGActivationSpeed.Values(
                type = SVActivationSpeedType.Value.ALL_FAST,
                fixThresholdMps = UnitConversions.mphToMps(40.0),
                absOffsetMps = UnitConversions.mphToMps(5.0),
                pctOffset = 0.1,
        )

    override val defaultSound: SGBogeySound.Values
        get() = SGBogeySound.Values(
                tone = ToneOption.Beep1,
                repetitions = 3,
                volume = 1.0,
        )
}
