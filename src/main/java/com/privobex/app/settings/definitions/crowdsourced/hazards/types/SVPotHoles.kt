/*
 * Switch for pothole alerts, named "pot_holes", with legacy key hazards_enable_pot_hole. It maps
 * to HazardType.POT_HOLE and keeps the inherited default of on.
 */
package com.privobex.app.settings.definitions.crowdsourced.hazards.types

import app.alerts2.HazardType
import app.settings.SettingsAccessor

class SVPotHoles(parent: SGHazardsTypes) : BaseSVHazardType(parent) {
    override val name get() = "pot_holes"
    override val legacyKeys get() = listOf("hazards_enable_pot_hole")
    override val mappedType = HazardType.POT_HOLE
    override fun getTitle(acc: SettingsAccessor) = "Pot holes"
}
