/*
 * Aircraft text-to-speech defaults: a minimum severity of 2 and activation by the FIX_ABS_SLOW
 * rule.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.aircraft

import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SVActivationSpeedType
import com.privobex.app.settings.definitions.notifications.components.tts.SGTts

import units.UnitConversions

class SGAircraftTts(parent: SGAircraftNotifications): SGTts<SGAircraftNotifications>(parent) {
    override val titleHint: String = "aircraft"

    override val defaultMinSeverity = 2

    /**
     * Built anew on each read; 20 mph is about 8.94 m/s, so the threshold is about 8.94 m/s and
     * the absolute offset about -8.94 m/s, with no percentage offset.
     */
    override val defaultActivationSpeed: SGActivationSpeed.Values
        get() = SGActivationSpeed.Values(
                type = SVActivationSpeedType.Value.FIX_ABS_SLOW,
                fixThresholdMps = UnitConversions.mphToMps(20.0),
                absOffsetMps = UnitConversions.mphToMps(-20.0),
                pctOffset = 0.0,
        )
}
