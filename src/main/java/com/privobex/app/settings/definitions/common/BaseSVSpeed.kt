/*
 * Defines a speed seek bar for one measurement system, with separate step lists for mph and km/h.
 * It is visible only when the app's chosen units match its own, and the stored int is an index
 * into that system's step list. When the bar moves, onChange also writes the sibling setting for
 * the other system, set to that system's nearest step, so switching units keeps about the same
 * speed.
 */
package com.privobex.app.settings.definitions.common

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.support.ClosestIndexFinder
import units.UnitConversions
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.utils.MeasurementUnits
import kotlin.math.roundToInt

abstract class BaseSVSpeed<TParent: SGSpeed<*>>(
		parent: TParent,
		val units: MeasurementUnits
): BaseSVSeekBar<Double, TParent>(parent) {

	override fun getProfileFriends(acc: SettingsAccessor): List<BaseSVSpeed<out SGSpeed<*>>> =
			parent.getAll(acc)

	abstract val stepsMph: List<Double>

	abstract val stepsKmph: List<Double>

	/**
	 * The name is the units enum name, matching the "US" and "METRIC" strings that onChange passes
	 * to computeKey to find the sibling's key.
	 */
	final override val name: String get() =
		units.name

	override fun getIsVisible(acc: SettingsAccessor): Boolean =
			AppSettings.general.units.getValue(acc) == units

	override fun getValueDescription(acc: SettingsAccessor, value: Double): String =
			getSummary(acc, value)

	override fun getPositionsCount(acc: SettingsAccessor): Int =
			when (units) {
				MeasurementUnits.US -> stepsMph.size
				MeasurementUnits.METRIC -> stepsKmph.size
			}

	override fun getSummary(acc: SettingsAccessor, value: Double): String =
			when (units) {
				MeasurementUnits.US -> "%d MPH".format(value.roundToInt())
				MeasurementUnits.METRIC -> "%d km/h".format(value.roundToInt())
			}

	override fun getValue(acc: SettingsAccessor): Double {
		val steps = when (units) {
			MeasurementUnits.US -> stepsMph
			MeasurementUnits.METRIC -> stepsKmph
		}
		// An index outside the active step list falls back to defaultValue.
		return steps.getOrNull(getPrefValue(acc)) ?: defaultValue
	}

	override fun prefValueToValue(value: Int?): Double {
		val steps = when (units) {
			MeasurementUnits.US -> stepsMph
			MeasurementUnits.METRIC -> stepsKmph
		}
		return value?.let { steps.getOrNull(it) } ?: defaultValue
	}

	override fun valueToPrefValue(value: Double): Int =
		when (units) {
			// Picks the index of the step nearest to value, so a speed between two steps snaps to
			// one of them.
			MeasurementUnits.US -> ClosestIndexFinder.indexOfClosest(stepsMph, value)
			MeasurementUnits.METRIC -> ClosestIndexFinder.indexOfClosest(stepsKmph, value)
		}

	// Keeps the setting for the other measurement units at the closest matching step
	override fun onChange(newPrefValue: Int, ev: SettingsStore) {
		when (units) {
			MeasurementUnits.US -> {
				val anotherUnitsKey = BaseSettingsDefinition.computeKey(parent, "METRIC")
				val stepsKmph = this.stepsKmph
				val valueMph = stepsMph.getOrNull(newPrefValue) ?: defaultValue
				// Miles to meters times 0.001 gives km/h: 30 mph is about 48.28 km/h, which then
				// snaps to the nearest km/h step.
				val kmph = UnitConversions.milesToMeters(valueMph.toDouble()) * 0.001
				ev.put(ClosestIndexFinder.indexOfClosest(stepsKmph, kmph), anotherUnitsKey)
			}
			MeasurementUnits.METRIC -> {
				val anotherUnitsKey = BaseSettingsDefinition.computeKey(parent, "US")
				val stepsMph = this.stepsMph
				val valueKmph = stepsKmph.getOrNull(newPrefValue) ?: defaultValue
				// Converts km/h to mph: 50 km/h gives 50 * 1000 * 0.000621371 ≈ 31.07 mph, which
				// then snaps to the nearest mph step.
				val mph = valueKmph * 1000 * 0.000621371
				ev.put(ClosestIndexFinder.indexOfClosest(stepsMph, mph), anotherUnitsKey)
			}
		}
	}

}
