/*
 * Gives the speed-camera bogey sound its defaults: the method starts disabled, it uses Beep3 with
 * a count of 3 and 1.0, it follows an ABS activation rule, and its minimum severity is 2. SGBogey
 * supplies the actual setting definitions.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.speed_cameras

import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SVActivationSpeedType
import com.privobex.app.settings.definitions.notifications.components.bogey_sound.SGBogey
import com.privobex.app.settings.definitions.notifications.components.bogey_sound.SGBogeySound
import com.privobex.app.settings.resources.ToneOption

import units.UnitConversions

class SGSpeedCamerasBogey(parent: SGSpeedCamerasNotifications): SGBogey<SGSpeedCamerasNotifications>(parent) {
    override val titleHint: String
        get() = "speed cameras"

    /**
     * Overrides the enable default to false, so the user must turn this method on before it sounds
     * for speed cameras.
     */
    override val defaultEnable: Boolean
        get() = false

    override val defaultSound: SGBogeySound.Values
        get() = SGBogeySound.Values(
            ToneOption.Beep3,
            3,
            1.0
        )

    /**
     * The speed arguments are given in mph and converted to the stored unit by
     * UnitConversions.mphToMps. The last argument, 0.05, is passed through unconverted.
     */
    override val defaultActivationSpeed: SGActivationSpeed.Values
        get() = SGActivationSpeed.Values(
            SVActivationSpeedType.Value.ABS,
            UnitConversions.mphToMps(30.0),
            UnitConversions.mphToMps(10.0),
            0.05
        )

    override val defaultMinSeverity: Int
        get() = 2
}
