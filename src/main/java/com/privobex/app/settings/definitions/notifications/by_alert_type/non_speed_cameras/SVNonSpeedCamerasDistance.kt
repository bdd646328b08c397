/*
 * A seek-bar setting that holds the voice announcement distance as a fraction of the non-speed
 * camera maximum distance, with the mapper spanning 0.05 to 1.0. It is shown only while the
 * parent's announcements are enabled.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.non_speed_cameras

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import app.settings.callbacks.DoubleRangeMapper
import kotlin.math.roundToInt
import app.support.DistanceFormatter

class SVNonSpeedCamerasDistance(parent: SGNonSpeedCamerasTts) : BaseSVSeekBarWithHelper<Double, SGNonSpeedCamerasTts>(parent) {
    override val name get() = "distance"
    override val legacyKeys
        get() = listOf(
            key.replace("/notifications/", "/sound/"),
        )

    override val helper = DoubleRangeMapper(0.05, 1.0, 0.05)
    override val defaultValue get() = 1.0

    override fun getIsVisible(acc: SettingsAccessor) = parent.enable.getValue(acc)

    override fun getTitle(acc: SettingsAccessor) = "Voice announcement distance"

    /**
     * Reuses the full summary but shortens "of maximum distance" to "of max" for the value label.
     */
    override fun getValueDescription(acc: SettingsAccessor, value: Double) =
        getSummary(acc, value).replace("of maximum distance", "of max")

    override fun getSummary(acc: SettingsAccessor, value: Double /*fraction of the maximum distance, from 0.05 to 1*/): String {
        // Example: a maximum of 800 m and a value of 0.25 give 200 m, producing "25% of maximum
        // distance (" followed by the formatted 200 m and ")".
        val maxValueM = AppSettings.cameras.nonSpeedDistance.getValueM(acc)
        val distanceM = maxValueM * value
        val units = AppSettings.general.units

        return "${(value * 100.0).roundToInt()}% of maximum distance (" +
            DistanceFormatter.formatDistance(distanceM, units.getValue(acc)) + ")"
    }
}
