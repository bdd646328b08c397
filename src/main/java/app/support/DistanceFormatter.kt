package app.support

import com.privobex.app.utils.MeasurementUnits

/**
 * Utilities for formatting numeric values that are independent of the
 * user interface.
 */
object DistanceFormatter {

    /**
     * Formats [meters] into a distance label based on [units].
     */
    fun formatDistance(meters: Double, units: MeasurementUnits): String {
        return when (units) {
            MeasurementUnits.US -> {
                // Up to 1001 ft (305.1048 m) stays in feet; e.g. 200 m → "656 ft", 500 m → "0.31
                // mi". Negative input goes to miles.
                if (meters in 0.0..305.1048) {
                    val feet = meters * 3.28084
                    "${NumberFormatter.formatDecimal(feet, 0)} ft"
                } else {
                    val miles = meters * 0.000621371
                    "${NumberFormatter.formatDecimal(miles, 2)} mi"
                }
            }

            MeasurementUnits.METRIC -> {
                // 999.4 m falls to the km branch and reads "1 km"; negative input also takes that
                // branch.
                if (meters in 0.0..999.0) {
                    "${NumberFormatter.formatDecimal(meters, 0)} m"
                } else {
                    val km = meters * 0.001
                    "${NumberFormatter.formatDecimal(km, 2)} km"
                }
            }
        }
    }
}
