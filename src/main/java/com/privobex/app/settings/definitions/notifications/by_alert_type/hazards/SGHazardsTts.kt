/*
 * Gives the hazards text-to-speech setting its title hint and a default minimum severity of 2. Its
 * default activation speed is built as a new Values object on each read.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.hazards

import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SVActivationSpeedType
import com.privobex.app.settings.definitions.notifications.components.tts.SGTts

import units.UnitConversions

class SGHazardsTts(parent: SGHazardsNotifications) : SGTts<SGHazardsNotifications>(parent) {
    override val titleHint: String
        get() = "hazards"

    override val defaultMinSeverity: Int
        get() = 2

    /**
     * Uses FIX_ABS_SLOW with a fixed threshold of 20 mph and an absolute offset of -20 mph, both
     * passed through mphToMps. The percentage offset is 0.
     */
    override val defaultActivationSpeed: SGActivationSpeed.Values
        get() = SGActivationSpeed.Values(
            type = SVActivationSpeedType.Value.FIX_ABS_SLOW,
            fixThresholdMps = UnitConversions.mphToMps(20.0),
            absOffsetMps = UnitConversions.mphToMps(-20.0),
            pctOffset = 0.0
        )
}
