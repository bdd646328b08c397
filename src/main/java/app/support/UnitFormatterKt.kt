/*
 * Formats distances, byte counts and durations as short display strings; distances follow the
 * configured unit system and string resources.
 */
package app.support

import android.content.Context
import android.content.res.Resources
import app.settings.SettingsAccessor
import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.utils.MeasurementUnits
import kotlin.math.roundToInt

fun formatDistance(
    distance: Double,
    acc: SettingsAccessor,
    context: Context,
): String {
    val resources: Resources = context.getResources()

    return when (AppSettings.general.units.getValue(acc)) {
        MeasurementUnits.METRIC -> {
            // Below 1050 m the distance rounds to the nearest 100 m, so 1049 gives 1000. From 1050
            // m it switches to kilometres.
            if (distance < 1050) {
                val roundedMeters = (distance / 100).roundToInt() * 100
                resources.getString(R.string.label_x_m).format(roundedMeters)
            } else {
                resources.getString(R.string.label_x_km).format(distance * 0.001)
            }
        }

        MeasurementUnits.US -> {
            if (distance < 320.04) { // 1050 feet
                // Converts metres to feet, then rounds to 100 ft, so 300 m is about 984 ft and
                // shows 1000.
                val roundedFeet = (distance * 3.28084 / 100).roundToInt() * 100
                resources.getString(R.string.label_x_ft).format(roundedFeet)
            } else {
                resources.getString(R.string.label_x_miles).format(distance * 0.000621371)
            }
        }
    }
}

fun formatBytes(value: Double, digits: Int): String {
    // Divides by 1024 per step and advances the unit index. For example, 5000 becomes about 4.88
    // at index 1 and shows as "4.9 KB".
    if (value > 1024) {
        return formatBytes(value / 1024, digits + 1)
    }
    val units = listOf("bytes", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB", "BB")
    val pattern = if (digits >= 1 && value < 10) "%.1f %s" else "%.0f %s"
    return pattern.format(value, units[digits])
}

/**
 * Truncates to whole units: 125 gives "2m", 7199 gives "1h".
 */
fun formatDuration(seconds: Long) = when {
    seconds < 0 -> "INVALID"
    seconds < 60 -> "${seconds}s"
    seconds < 3600 -> "${seconds / 60}m"
    else -> "${seconds / 3600}h"
}
