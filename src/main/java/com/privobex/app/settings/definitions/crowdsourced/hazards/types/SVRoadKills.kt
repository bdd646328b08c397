/*
 * Switch for road kill alerts, named "road_kills", with legacy key hazards_enable_road_kill. It
 * maps to HazardType.ROAD_KILL and keeps the inherited default of on.
 */
package com.privobex.app.settings.definitions.crowdsourced.hazards.types

import app.alerts2.HazardType
import app.settings.SettingsAccessor

class SVRoadKills(parent: SGHazardsTypes) : BaseSVHazardType(parent) {
    override val name get() = "road_kills"
    override val legacyKeys get() = listOf("hazards_enable_road_kill")
    override val mappedType = HazardType.ROAD_KILL
    override fun getTitle(acc: SettingsAccessor) = "Road kills"
}
