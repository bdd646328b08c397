/*
 * Gives the speed-camera beeper its defaults: a Ding tone with three numeric sound parameters, an
 * ABS_PCT_SLOW activation rule, and a minimum severity. SGBeeper handles the storage and behavior,
 * and these getters only fill in the starting values.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.speed_cameras

import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SVActivationSpeedType
import com.privobex.app.settings.definitions.notifications.components.beeper_sound.SGBeeper
import com.privobex.app.settings.definitions.notifications.components.beeper_sound.SGBeeperSound
import com.privobex.app.settings.resources.ToneOption

import units.UnitConversions

class SGSpeedCamerasBeeper(parent: SGSpeedCamerasNotifications): SGBeeper<SGSpeedCamerasNotifications>(parent) {
    override val titleHint: String
        get() = "speed cameras"

    override val defaultSound: SGBeeperSound.Values
        get() = SGBeeperSound.Values(
            ToneOption.Ding,
            1.0,
            0.3,
            4.0
        )

    /**
     * The two speed arguments are written in mph and converted with UnitConversions.mphToMps, so
     * the stored defaults are whatever that conversion returns; -0.05 is passed through
     * unconverted.
     */
    override val defaultActivationSpeed: SGActivationSpeed.Values
        get() = SGActivationSpeed.Values(
            SVActivationSpeedType.Value.ABS_PCT_SLOW,
            UnitConversions.mphToMps(25.0),
            UnitConversions.mphToMps(-2.0),
            -0.05
        )

    /**
     * The default is 3, which is stricter than the bogey default of 2 and the TTS default of 1 in
     * this package.
     */
    override val defaultMinSeverity: Int
        get() = 3
}
