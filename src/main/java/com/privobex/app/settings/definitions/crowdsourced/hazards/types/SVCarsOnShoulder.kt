/*
 * Switch for vehicles stopped on the shoulder, named "cars_on_shoulder", with legacy key
 * hazards_enable_vehicle_stopped_on_shoulder. It maps to VEHICLE_STOPPED_ON_SHOULDER.
 */
package com.privobex.app.settings.definitions.crowdsourced.hazards.types

import app.alerts2.HazardType
import app.settings.SettingsAccessor

class SVCarsOnShoulder(parent: SGHazardsTypes) : BaseSVHazardType(parent) {
    override val name get() = "cars_on_shoulder"
    override val legacyKeys get() = listOf("hazards_enable_vehicle_stopped_on_shoulder")
    override val mappedType = HazardType.VEHICLE_STOPPED_ON_SHOULDER
    /**
     * Only switch in this group that starts off, overriding the base default of true.
     */
    override val defaultValue: Boolean get() = false
    override fun getTitle(acc: SettingsAccessor) = "Vehicles stopped on shoulder"
}
