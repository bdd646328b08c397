/*
 * Switch for animal hazard alerts, named "animals", with legacy key hazards_enable_animals. It
 * maps to HazardType.ANIMALS and inherits the default of on.
 */
package com.privobex.app.settings.definitions.crowdsourced.hazards.types

import app.alerts2.HazardType
import app.settings.SettingsAccessor

class SVAnimals(parent: SGHazardsTypes) : BaseSVHazardType(parent) {
    override val name get() = "animals"
    override val legacyKeys get() = listOf("hazards_enable_animals")
    override val mappedType = HazardType.ANIMALS
    override fun getTitle(acc: SettingsAccessor) = "Animals"
}
