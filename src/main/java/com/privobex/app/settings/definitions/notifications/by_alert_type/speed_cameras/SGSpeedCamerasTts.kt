/*
 * Gives speed-camera spoken alerts their defaults: an ABS activation rule and a minimum severity
 * of 1. SGTts builds the real settings from these values.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.speed_cameras

import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SVActivationSpeedType
import com.privobex.app.settings.definitions.notifications.components.tts.SGTts

import units.UnitConversions

class SGSpeedCamerasTts(parent: SGSpeedCamerasNotifications): SGTts<SGSpeedCamerasNotifications>(parent) {
    override val titleHint: String
        get() = "speed cameras"

    /**
     * The speeds are given in mph and passed through UnitConversions.mphToMps. The final 0.0 is
     * passed as given.
     */
    override val defaultActivationSpeed: SGActivationSpeed.Values
        get() = SGActivationSpeed.Values(
            SVActivationSpeedType.Value.ABS,
            UnitConversions.mphToMps(15.0),
            UnitConversions.mphToMps(-10.0),
            0.0
        )

    /**
     * At 1, this is the lowest minimum severity among the three sound methods here.
     */
    override val defaultMinSeverity: Int
        get() = 1
}
