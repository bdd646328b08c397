/*
 * Defines an off-by-default switch that shows grounded aircraft with an active transponder, stored
 * under show_grounded with one legacy key. It overrides no migrate, so the legacy value is handled
 * only by whatever BaseSVSwitch does.
 */
package com.privobex.app.settings.definitions.aircraft.filtering

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

internal class SVShowGrounded(parent: SGAircraftFiltering)
    : BaseSVSwitch<SGAircraftFiltering>(parent) {
    override val name: String = "show_grounded"
    override val summary =
        "Whether to show aircraft that are grounded, but with a transponder activated "+
        "(e.g., preparing for taking off)"
    override val defaultValue = false
    override val legacyKeys = listOf("show_grounded_aircraft")

    override fun getTitle(acc: SettingsAccessor) =
        "Show grounded aircraft"
}
