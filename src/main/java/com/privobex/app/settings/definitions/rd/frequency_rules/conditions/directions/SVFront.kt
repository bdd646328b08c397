/*
 * Defines the switch, named "front", that lets a rule's direction group accept front alerts.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.conditions.directions

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVFront(parent: SGDirections)
    : BaseSVSwitch<SGDirections>(parent) {

    override val name : String = "front"
    override val legacyKeys: List<String> = listOf()
    override fun getTitle(acc: SettingsAccessor): String = "Front"

    /**
     * It starts on, so a new rule accepts front alerts.
     */
    override val defaultValue: Boolean = true
}
