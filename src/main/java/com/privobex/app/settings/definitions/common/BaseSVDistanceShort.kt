/*
 * Short-range steps for a distance setting, with the default taken from the parent in meters. Both
 * lists have 23 rising steps. US covers 100–1000 ft in 100 ft steps, then 0.2–0.5 mi by 0.05 and
 * 0.75–2 mi by 0.25. Metric covers 50–500 m by 50, 600–1000 m by 100 and 1250–3000 m by 250.
 */
package com.privobex.app.settings.definitions.common

import com.privobex.app.utils.MeasurementUnits

import units.UnitConversions

abstract class BaseSVDistanceShort<TParent : SGDistance<*>>(parent: TParent, units: MeasurementUnits)
    : BaseSVDistance<TParent>(parent, units) {
    override val defaultValue: Double
        get() {
            val parent = parent
            return parent.defaultValueM
        }


    override val stepsUsM: List<Double> = run {
        val feetStepsInMeters = (1..10).map { it * 100.0 * 0.3048 }
        val milesStepsInMeters: List<Double> = (4..10).map {
            UnitConversions.milesToMeters(
                it * .05
            )
        }
        val milesStepsInMeters7: List<Double> = (3..8).map {
            UnitConversions.milesToMeters(
                it * .25
            )
        }
        feetStepsInMeters + milesStepsInMeters + milesStepsInMeters7
    }
    override val stepsMetricM: List<Double> = run {
        val first = (1..10).map { it * 50.0 }
        val second = (6..10).map { it * 100.0 }
        val third = (5..12).map { it * 250.0 }

        first + second + third
    }
}
