/*
 * Supplies SGTts with the police text-to-speech defaults: a FIX_ABS_SLOW activation type with
 * speeds given in mph, and a minimum severity of 2.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.police

import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SVActivationSpeedType
import com.privobex.app.settings.definitions.notifications.components.tts.SGTts

import units.UnitConversions

class SGPoliceTts(parent: SGPoliceNotifications) : SGTts<SGPoliceNotifications>(parent) {
    override val titleHint = "police"

    override val defaultActivationSpeed get() = SGActivationSpeed.Values(
        SVActivationSpeedType.Value.FIX_ABS_SLOW,
        fixThresholdMps = UnitConversions.mphToMps(20.0),
        absOffsetMps = UnitConversions.mphToMps(-20.0),
        pctOffset = 0.0
    )

    override val defaultMinSeverity get() = 2
}
