/*
 * Switch for vehicles stopped on the road, named "cars_on_road", with legacy key
 * hazards_enable_vehicle_stopped_on_road. It maps to VEHICLE_STOPPED_ON_ROAD and is on by default.
 */
package com.privobex.app.settings.definitions.crowdsourced.hazards.types

import app.alerts2.HazardType
import app.settings.SettingsAccessor

class SVCarsOnRoad(parent: SGHazardsTypes) : BaseSVHazardType(parent) {
    override val name get() = "cars_on_road"
    override val legacyKeys get() = listOf("hazards_enable_vehicle_stopped_on_road")
    override val mappedType = HazardType.VEHICLE_STOPPED_ON_ROAD
    override fun getTitle(acc: SettingsAccessor) = "Vehicles stopped on road"
}
