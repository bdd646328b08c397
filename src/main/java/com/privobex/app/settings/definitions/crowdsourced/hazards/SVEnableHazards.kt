/*
 * A switch that turns hazard alerts on, defaulting to true and taking its earlier value from one
 * legacy key. SVHazardAlertDistance hides itself when this switch is off.
 */
package com.privobex.app.settings.definitions.crowdsourced.hazards

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVEnableHazards(parent: SGHazards) : BaseSVSwitch<SGHazards>(parent) {

    override val name: String = "enable"

    override val legacyKeys = listOf(
        "enable_hazards_alerts",
    )

    override val defaultValue: Boolean = true

    override fun getTitle(acc:SettingsAccessor) = "Enable hazards alerts"
}
