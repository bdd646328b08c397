/*
 * Switch for objects lying on the road, named "objects_on_road", with legacy key
 * hazards_enable_object_on_road. It maps to HazardType.OBJECT_ON_ROAD and is on by default.
 */
package com.privobex.app.settings.definitions.crowdsourced.hazards.types

import app.alerts2.HazardType
import app.settings.SettingsAccessor

class SVObjectsOnRoad(parent: SGHazardsTypes) : BaseSVHazardType(parent) {
    override val name get() = "objects_on_road"
    override val legacyKeys get() = listOf("hazards_enable_object_on_road")
    override val mappedType = HazardType.OBJECT_ON_ROAD
    override fun getTitle(acc: SettingsAccessor) = "Objects on road"
}
