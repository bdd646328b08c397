/*
 * Switch for accident alerts, named "accidents", with legacy key hazards_enable_accident. It maps
 * to HazardType.ACCIDENT and keeps the base default of on.
 */
package com.privobex.app.settings.definitions.crowdsourced.hazards.types

import app.alerts2.HazardType
import app.settings.SettingsAccessor

class SVAccidents(parent: SGHazardsTypes) : BaseSVHazardType(parent) {
    override val name get() = "accidents"
    override val legacyKeys get() = listOf("hazards_enable_accident")
    override val mappedType = HazardType.ACCIDENT
    override fun getTitle(acc: SettingsAccessor) = "Accidents"
}
