/*
 * Defines the switch, named "unk", for alerts with an unknown direction, and its summary ties it
 * to arrowless detectors.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.conditions.directions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVUnknown(parent: SGDirections)
    : BaseSVSwitch<SGDirections>(parent) {
    override val summary: String = "For arrowless detectors"

    override val name : String = "unk"
    override val legacyKeys: List<String> = listOf()
    override fun getTitle(acc: SettingsAccessor): String = "Unknown"

    /**
     * It starts on, so a new rule also accepts alerts whose direction is unknown.
     */
    override val defaultValue: Boolean = true
}
