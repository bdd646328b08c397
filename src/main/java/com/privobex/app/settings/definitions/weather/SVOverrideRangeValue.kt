/*
 * Defines the distance used for the radar map range, one instance per measurement unit under the
 * SGDistance group. It supplies separate step lists for metric and US units, a unit-specific
 * legacy key and legacy scale tables, and it is shown only while the override switch is on.
 */
package com.privobex.app.settings.definitions.weather

import com.privobex.app.settings.definitions.common.BaseSVDistance
import com.privobex.app.settings.definitions.common.SGDistance
import com.privobex.app.utils.MeasurementUnits
import app.settings.SettingsAccessor
import app.ui.scales.ScaleTables
import units.UnitConversions

class SVOverrideRangeValue(parent: SGDistance<SGWeather>, units: MeasurementUnits) : BaseSVDistance<SGDistance<SGWeather>>(parent, units) {
    override fun getTitle(acc: SettingsAccessor) = "Weather radar map range"

    /**
     * Builds metric steps from 10 km to 500 km in 10 km increments: v = 1 gives 10000 m and v = 50
     * gives 500000 m.
     */
    override val stepsMetricM = (1..50).map { v -> 1000.0 * (v * 10) }
    /**
     * Builds US steps from 10 to 300 miles in 10-mile increments, converted to meters.
     */
    override val stepsUsM = (1..30).map { v -> UnitConversions.milesToMeters((v * 10).toDouble()) }

    /**
     * The legacy key depends on units, so US reads "weather_radar_radius_mi" and METRIC reads
     * "weather_radar_radius_km".
     */
    override val legacyKeys = listOf("weather_radar_radius_${when(units) { MeasurementUnits.US -> "mi"; MeasurementUnits.METRIC -> "km" }}")
    override val legacyStepsKm = ScaleTables.fiftyStepScales
    override val legacyStepsMi: List<Double> = ScaleTables.tenStepScales

    /**
     * The default comes from the parent SGDistance, which SGWeather gives 100 miles in meters.
     */
    override val defaultValue get() = parent.defaultValueM

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        // The grandparent is cast to SGWeather to reach the switch, so the distance is hidden
        // whenever the switch is off.
        return super.getIsVisible(acc) && (parent.parent as SGWeather).overrideRangeEnabled.getValue(acc)
    }
}
