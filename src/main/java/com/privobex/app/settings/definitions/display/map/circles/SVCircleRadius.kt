/*
 * Defines one coloured circle's radius as a distance setting. For both unit systems and both
 * legacy step tables, the step lists start with a negative entry that stands for a disabled
 * circle, placed ahead of the steps inherited from BaseSVDistanceLong.
 */
package com.privobex.app.settings.definitions.display.map.circles

import app.settings.SettingsAccessor
import app.ui.scales.ScaleTables
import units.UnitConversions
import com.privobex.app.settings.definitions.common.BaseSVDistanceLong
import com.privobex.app.settings.definitions.common.SGDistance
import com.privobex.app.utils.MeasurementUnits

class SVCircleRadius(
	parent: SGDistance<SGCircles>,
	units: MeasurementUnits,
	val colorName: String,
	val legacyIdx: Int
) : BaseSVDistanceLong<SGDistance<SGCircles>>(parent, units) {

	/**
	 * The -1 km entry comes first, so the first step is the disabled value.
	 */
	override val stepsMetricM: List<Double> = listOf(-1.0e3) + super.stepsMetricM

	override val stepsUsM: List<Double> = listOf(UnitConversions.milesToMeters(-1.0)) + super.stepsUsM

	override fun getTitle(acc: SettingsAccessor): String {
		return "$colorName circle radius"
	}

	override fun getSummary(acc: SettingsAccessor, value: Double): String {
		// Any negative radius reads as disabled, not only the prepended one.
		if (value < 0) {
			return "disabled"
		}
		return super.getSummary(acc, value)
	}

	/**
	 * For example, legacyIdx 2 with METRIC units gives "driver_circle_radius_2_km". The when
	 * covers both unit values.
	 */
	override val legacyKeys = listOf(
		"driver_circle_radius_${legacyIdx}_" + when (units) {
			MeasurementUnits.US -> "mi"
			MeasurementUnits.METRIC -> "km"
		}
	)

	override val legacyStepsKm = (listOf(-1.0) + ScaleTables.mediumScaleSteps)   // - disabled
	override val legacyStepsMi = (listOf(-1.0) + ScaleTables.lowScaleSteps)   // - disabled
}
