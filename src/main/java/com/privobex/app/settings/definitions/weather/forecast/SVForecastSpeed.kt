/*
 * Defines the projection speed in the user's measurement units, shown only while the forecast type
 * is STATIC_SPEED.
 */
package com.privobex.app.settings.definitions.weather.forecast

import com.privobex.app.settings.definitions.common.BaseSVSpeed
import com.privobex.app.settings.definitions.common.SGSpeed
import com.privobex.app.utils.MeasurementUnits
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import units.UnitConversions
import kotlin.math.absoluteValue
import kotlin.math.roundToInt

class SVForecastSpeed(parent: SGSpeed<BaseSGForecastOptions>, units: MeasurementUnits) : BaseSVSpeed<SGSpeed<BaseSGForecastOptions>>(parent, units) {
    /**
     * The steps run from 5 to 150 mph or from 5 to 250 km/h, in increments of 5.
     */
    override val stepsMph = (1..30).map { it * 5.0 }
    override val stepsKmph = (1..50).map { it * 5.0 }
    /**
     * Converts the speed group's metres-per-second default into the active units.
     */
    override val defaultValue: Double get() = when (units) {
        MeasurementUnits.US -> UnitConversions.mpsToMph(parent.defaultValueMps)
        MeasurementUnits.METRIC -> UnitConversions.mpsToKmh(parent.defaultValueMps)
    }
    override fun getTitle(acc: SettingsAccessor) = "Forecast projection speed"
    /**
     * parent.parent reaches the forecast options group through the speed group.
     */
    override fun getIsVisible(acc: SettingsAccessor) = super.getIsVisible(acc) && parent.parent.type.getValue(acc) == SVForecastType.Value.STATIC_SPEED
    override fun getSummary(acc: SettingsAccessor, value: Double): String {
        // Rounds the value and drops its sign, so -12.6 shows as "13 km/h" in metric.
        val speedInt = value.roundToInt().absoluteValue
        val unitText = when (units) {
            MeasurementUnits.US -> "MPH"
            MeasurementUnits.METRIC -> "km/h"
        }
        return "$speedInt $unitText"
    }

    /**
     * The legacy value is kept only if it is an Int. Any other type falls back to
     * defaultPrefValue, with no castPrefValue step.
     */
    override fun migrate(ev: SettingsStore) = ev.put(
        ev.get(legacyKeys.first()) as? Int
            ?: defaultPrefValue,
        key
    )
}
