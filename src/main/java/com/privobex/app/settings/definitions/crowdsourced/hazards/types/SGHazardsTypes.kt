/*
 * Groups the seven hazard-type switches into one settings page, which is visible only while the
 * hazards enable switch is on. One ordered list backs the page entries, the lookup from a
 * HazardType to its switch, and the list of enabled types.
 */
package com.privobex.app.settings.definitions.crowdsourced.hazards.types

import app.alerts2.HazardType
import app.settings.SettingsAccessor
import app.settings.groups2.HazardsPage
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.crowdsourced.hazards.SGHazards

class SGHazardsTypes(parent: SGHazards) : BaseSG<SGHazards>(parent) {
    override val name get() = "types"

    override fun getTitle(acc: SettingsAccessor) = "Hazards types to alert"

    /**
     * The parent switch's value is cast with as Boolean, so a non-Boolean value throws here.
     */
    override fun getIsVisible(acc: SettingsAccessor) = AppSettings.crowdSourced.hazards.enable.getValue(acc) as Boolean

    override fun getWidget(acc: SettingsAccessor) = HazardsPage()

    val accidents = SVAccidents(this)
    val objectsOnRoad = SVObjectsOnRoad(this)
    val potHoles = SVPotHoles(this)
    val roadKills = SVRoadKills(this)
    val animals = SVAnimals(this)
    val carsOnRoad = SVCarsOnRoad(this)
    val carsOnShoulder = SVCarsOnShoulder(this)

    override fun getAll(acc: SettingsAccessor) = all

    val all: List<BaseSVHazardType> = listOf(
        accidents,
        objectsOnRoad,
        potHoles,
        roadKills,
        animals,
        carsOnRoad,
        carsOnShoulder
    )

    /**
     * Built on first use; if two switches shared a mappedType, the one later in all would win.
     */
    private val reverseTypeMap: Map<HazardType, BaseSVHazardType> by lazy {
        all.associateByTo(LinkedHashMap()) { it.mappedType }
    }

    /**
     * getValue throws NoSuchElementException for a HazardType that no switch maps.
     */
    fun find(type: HazardType) = reverseTypeMap.getValue(type)

    /**
     * Results keep the order of all; if every switch is off, the list is empty.
     */
    fun getEnabled(acc: SettingsAccessor) = all.asSequence()
            .filter { it.getValue(acc) as Boolean }
            .map { it.mappedType }
            .toList()
}
