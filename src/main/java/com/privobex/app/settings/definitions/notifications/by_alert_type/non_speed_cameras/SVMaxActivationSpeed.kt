/*
 * Sets the upper speed bound for non-speed-camera voice announcements, defaulting to 60 in US
 * units or 90 in metric. migrate turns an older stored integer into an index into this setting's
 * own speed steps, using a scale table chosen by the unit system.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.non_speed_cameras

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.common.SGSpeed
import com.privobex.app.utils.MeasurementUnits
import app.ui.scales.ScaleTables
import app.support.ClosestIndexFinder

class SVMaxActivationSpeed(
    parent: SGSpeed<SGNonSpeedCamerasTts>,
    units: MeasurementUnits,
) : BaseSVActivationSpeedBoundary(parent, units) {
    override val defaultValue
        get() = when (units) {
            MeasurementUnits.US -> 60.0
            MeasurementUnits.METRIC -> 90.0
        }

    override fun migrate(ev: SettingsStore) {
        // Only an Int under the first legacy key is migrated. A missing or non-Int value, or an
        // index with no row in the scale table, leaves the store unchanged.
        val legacyVibrationSpeedIdx = ev[legacyKeys.first()]
            .let { (it as? Int) ?: return }

        val key = key

        when (units) {
            MeasurementUnits.US -> {
                val stepsMph = stepsMph
                val items = ScaleTables.fiveMultipleScales.getOrNull(legacyVibrationSpeedIdx) ?: return
                // The index returned for the step list and the chosen scale row is what gets
                // stored under this setting's key, not a speed value.
                val itemIdx = ClosestIndexFinder.indexOfClosest(stepsMph, items)

                ev.put(itemIdx, key)
            }

            MeasurementUnits.METRIC -> {
                val stepsKmph = stepsKmph
                val items = ScaleTables.sevenMultipleScales.getOrNull(legacyVibrationSpeedIdx) ?: return
                val itemIdx = ClosestIndexFinder.indexOfClosest(stepsKmph, items)

                ev.put(itemIdx, key)
            }
        }
    }

    override fun getTitle(acc: SettingsAccessor) = "Maximum announcement speed"
}
