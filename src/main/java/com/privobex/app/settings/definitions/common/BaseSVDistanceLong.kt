/*
 * Long-range steps for a distance setting, with the default taken from the parent in meters. US
 * steps go 0.25–1 mi by quarters, 1.5–5 mi by halves and 6–10 mi by whole miles (17 steps). Metric
 * steps go 0.5–5 km by halves, then 6–16 km (21 steps).
 */
package com.privobex.app.settings.definitions.common

import com.privobex.app.utils.MeasurementUnits

import units.UnitConversions

abstract class BaseSVDistanceLong<TParent : SGDistance<*>>(parent: TParent, units: MeasurementUnits)
    : BaseSVDistance<TParent>(parent, units) {
    override val defaultValue: Double
        get() {
            val parent = parent
            return parent.defaultValueM
        }


    override val stepsUsM: List<Double> =
        ((1..4).map { it * .25 } +
        (3..10).map { it * .5 } +
        (6..10).map { it.toDouble() })
            .map { UnitConversions.milesToMeters(it)}
    override val stepsMetricM: List<Double> =
        ((1..10).map { it * .5 } +
        (6..16).map { it.toDouble() })
            .map { it * 1000.0 }
}
