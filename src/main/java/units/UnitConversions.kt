package units

import android.content.res.Resources
import kotlin.math.PI

/**
 * Conversions between the units the app shows (mph, km/h, miles, feet, degrees, dp) and the units
 * it keeps values in (m/s, metres, radians, pixels).
 */
object UnitConversions {
    /** 1 mph is 0.44704 m/s, so 60 mph gives about 26.8 m/s. */
    fun mphToMps(mph: Double): Double = mph * 0.44704

    /** 3.6 km/h is 1 m/s. */
    fun kmhToMps(kmh: Double): Double = kmh / 3.6

    fun mpsToMph(mps: Double): Double = mps / 0.44704

    fun mpsToKmh(mps: Double): Double = mps * 3.6

    /** One international mile is 1609.344 m. */
    fun milesToMeters(miles: Double): Double = miles * 1609.344

    /** 5280 ft to the mile. */
    fun feetToMiles(feet: Double): Double = feet / 5280.0

    fun degreesToRadians(degrees: Double): Double = degrees * PI / 180.0

    fun radToDeg(radians: Double): Double = radians * 180.0 / PI

    /**
     * Scales by the screen's density, so no Context is needed; 1 dp is 1 px on a 160 dpi screen.
     */
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
