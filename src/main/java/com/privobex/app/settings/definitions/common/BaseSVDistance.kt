/*
 * Stores a distance as an index into a list of step values in meters, with one list per unit
 * system, so a seek bar position maps to a distance. Each instance is tied to one unit system and
 * is visible only while the general units setting matches it. Reads turn the stored index back
 * into meters and fall back to defaultValue when the index is missing or out of range. A change
 * also moves the matching setting for the other unit system to its closest step, and migrate maps
 * indexes saved against the legacy mile and kilometer lists onto the new lists.
 */
package com.privobex.app.settings.definitions.common

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.utils.MeasurementUnits

import app.settings.SettingsAccessor
import app.settings.SettingsStore

import units.UnitConversions

import app.support.ClosestIndexFinder
import app.support.DistanceFormatter

abstract class BaseSVDistance<TParent : SGDistance<*>> (
    parent: TParent,
    val units: MeasurementUnits
) : BaseSVSeekBar<Double, TParent>(parent) {
    final override val name: String
    get() = units.name


    /**
     * The stored preference value is an index into the list for this instance's units. Reordering
     * or inserting steps therefore changes what every saved index means.
     */
    abstract val stepsUsM: List<Double>
    abstract val stepsMetricM: List<Double>
    /**
     * Older step lists in miles and kilometers, read only by migrate to make sense of indexes
     * saved under the legacy keys.
     */
    abstract val legacyStepsMi: List<Double>
    abstract val legacyStepsKm: List<Double>


    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return AppSettings.general.units.getValue(acc) == units
    }

    override fun getPositionsCount(acc: SettingsAccessor): Int {
        return when (units) {
            MeasurementUnits.US -> stepsUsM.size
            MeasurementUnits.METRIC -> stepsMetricM.size
        }
    }

    override fun migrate(ev: SettingsStore) {
        val keys = legacyKeys

        // Only the first legacy key is read. A missing or non-Int value, or an index past the end
        // of the legacy list, leaves the store unchanged.
        val prefValue = ev.get(keys.first()) as? Int ?: return
        val value: Int = when (units) {
            MeasurementUnits.US -> {
                // legacy values were in mi, converted to m
                val mi = legacyStepsMi.getOrNull(prefValue) ?: return
                val valueM = UnitConversions.milesToMeters(mi)
                // For example, a legacy index pointing at 1.0 mi becomes about 1609 m, and the
                // stored index becomes that of the US step ClosestIndexFinder picks for it.
                ClosestIndexFinder.indexOfClosest(stepsUsM, valueM)
            }
            MeasurementUnits.METRIC -> {
                // legacy values were in km, converted to m
                val km = legacyStepsKm.getOrNull(prefValue) ?: return
                val valueM = km * 1000.0
                ClosestIndexFinder.indexOfClosest(stepsMetricM, valueM)
            }
        }
        ev.put(value, key)
    }

    /**
     * Mirrors the new position into the other unit system's setting. That setting's key is
     * computed from the parent and the other units' name, so switching units keeps about the same
     * distance. An out-of-range position is matched using defaultValue in meters instead.
     */
    override fun onChange(newPrefValue: Int, ev: SettingsStore) {
        when (units) {
            MeasurementUnits.US -> {
                val oppositeKey = BaseSettingsDefinition.computeKey(parent, "METRIC")
                val oppositeValueSteps = stepsMetricM
                val oppositePosition = ClosestIndexFinder.indexOfClosest(
                    oppositeValueSteps,
                    stepsUsM.getOrNull(newPrefValue) ?: defaultValue
                )
                ev.put(oppositePosition, oppositeKey)
            }
            MeasurementUnits.METRIC -> {
                val oppositeKey = BaseSettingsDefinition.computeKey(parent, "US")
                val oppositeValueSteps = stepsUsM
                val oppositePosition = ClosestIndexFinder.indexOfClosest(
                    oppositeValueSteps,
                    stepsMetricM.getOrNull(newPrefValue) ?: defaultValue
                )
                ev.put(oppositePosition, oppositeKey)
            }
        }
    }

    override fun valueToPrefValue(value: Double): Int {
        return when (units) {
            MeasurementUnits.US -> ClosestIndexFinder.indexOfClosest(stepsUsM, value)
            MeasurementUnits.METRIC -> ClosestIndexFinder.indexOfClosest(stepsMetricM, value)
        }
    }

    /**
     * A null index becomes -1, so getOrNull returns null and defaultValue is used. An out-of-range
     * index is handled the same way, so this never throws.
     */
    override fun prefValueToValue(value: Int?): Double {
        val steps = when (units) {
            MeasurementUnits.US -> stepsUsM
            MeasurementUnits.METRIC -> stepsMetricM
        }

        return steps.getOrNull(value ?: -1) ?: defaultValue
    }

    override fun getSummary(acc: SettingsAccessor, value: Double): String {
        return DistanceFormatter.formatDistance(value, units)
    }

    override fun getValueDescription(acc: SettingsAccessor, value: Double): String {
        return getSummary(acc, value)
    }

    override fun getValue(acc: SettingsAccessor): Double {
        val steps = when (units) {
            MeasurementUnits.US -> stepsUsM
            MeasurementUnits.METRIC -> stepsMetricM
        }

        // Uses the same lookup as prefValueToValue, applied to the current stored index.
        return steps.getOrNull(getPrefValue(acc)) ?: defaultValue
    }

    override fun getProfileFriends(acc: SettingsAccessor): List<BaseSVDistance<out SGDistance<*>>> {
        val parent = parent
        return parent.getAll(acc)
    }
}
