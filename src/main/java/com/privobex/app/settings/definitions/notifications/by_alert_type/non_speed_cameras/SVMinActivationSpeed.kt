/*
 * Sets the lower speed bound for non-speed-camera voice announcements, defaulting to 15 in US
 * units or 25 in metric. Its legacy key is its own key with "/notifications/" replaced by
 * "/sound/". migrate maps the integer found there through offsetScales or wideOffsetScales to an
 * index into this setting's speed steps.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.non_speed_cameras

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.common.SGSpeed
import com.privobex.app.utils.MeasurementUnits
import app.ui.scales.ScaleTables
import app.support.ClosestIndexFinder

class SVMinActivationSpeed(
    parent: SGSpeed<SGNonSpeedCamerasTts>,
    units: MeasurementUnits,
) : BaseSVActivationSpeedBoundary(parent, units) {
    override val legacyKeys
        get() = listOf(
            key.replace("/notifications/", "/sound/")
        )

    override val defaultValue
        get() = when (units) {
            MeasurementUnits.US -> 15.0
            MeasurementUnits.METRIC -> 25.0
        }

    override fun migrate(ev: SettingsStore) {
        // Migration stops without writing anything when the legacy value is not an Int or the
        // scale table has no row at that index.
        val legacyVibrationSpeedIdx = ev[legacyKeys.first()]
            .let { (it as? Int) ?: return }

        val key = key

        when (units) {
            MeasurementUnits.US -> {
                val stepsMph = stepsMph
                val items = ScaleTables.offsetScales.getOrNull(legacyVibrationSpeedIdx) ?: return
                // The stored result is the closest-step index, not a speed.
                val itemIdx = ClosestIndexFinder.indexOfClosest(stepsMph, items)

                ev.put(itemIdx, key)
            }

            MeasurementUnits.METRIC -> {
                val stepsKmph = stepsKmph
                val items = ScaleTables.wideOffsetScales.getOrNull(legacyVibrationSpeedIdx) ?: return
                val itemIdx = ClosestIndexFinder.indexOfClosest(stepsKmph, items)

                ev.put(itemIdx, key)
            }
        }
    }

    override fun getTitle(acc: SettingsAccessor) = "Minimum announcement speed"
}
