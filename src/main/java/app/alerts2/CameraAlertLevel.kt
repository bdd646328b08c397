package app.alerts2

import app.support.GeoMath
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.cameras.SVConsiderDirection
import units.UnitConversions
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.min

/** Alert level of a camera: 0 for no alert, else 1..5 growing as the camera gets closer. */
class CameraAlertLevel(private val alertContext: CameraAlert) : () -> Int {
    override fun invoke(): Int {
        val c = alertContext

        // If the driver is too far from the camera, return 0.
        if (c.distance > c.alertDistance) return 0

        val driver = c.driver
        val alteLio = driver.alteLio
        val camera = c.camera

        // The street match is used only when the driver is snapped to a road and the setting is
        // on. Otherwise the bearing checks below decide.
        if (alteLio != null && AppSettings.cameras.alertSameStreet.getValue(c.acc)) {
            // If you can match the position of the driver with street info, only alert if the camera
            // is on the same street the user is currently driving.
            val street = alteLio.street
            val maxDifference = UnitConversions.degreesToRadians(20.0)
            val match = when (AppSettings.cameras.considerDirection.getValue(c.acc)) {
                SVConsiderDirection.Value.ALL_DIRECTIONAL -> street.match(c.position, false)

                SVConsiderDirection.Value.UNIDIRECTIONAL -> {
                    val position = c.position
                    // A camera without directions passes an empty vararg.
                    val directions = camera.directionsRad?.toDoubleArray() ?: DoubleArray(0)
                    street.match(position, false, *directions)
                }

                SVConsiderDirection.Value.BIDIRECTIONAL -> {
                    val position = c.position
                    // Each camera direction is paired with its reverse (plus PI, wrapped), so
                    // either way along the street can match.
                    val directions = camera.directionsRad
                        ?.flatMap { listOf(it, GeoMath.wrapBearing(it + PI)) }
                        ?.toDoubleArray() ?: DoubleArray(0)
                    street.match(position, false, *directions)
                }
            }
            val onSameStreet = if (match != null) {
                val (x, y) = match
                // The first value must lie between -20 and alertDistance, and the second must be
                // under 20 degrees.
                x <= c.alertDistance && x >= -20.0 && y < maxDifference
            } else {
                false
            }
            if (!onSameStreet) return 0
        } else {
            val bearingToCamera = c.angle
            val distance = c.distance
            // How far the camera lies off the driver's course, less the margin allowed at this distance.
            val offCourse = if (20.0 > distance) 0.0
            else (abs(GeoMath.normalizeAngle(bearingToCamera)) - atan(20.0 / distance)).coerceAtLeast(0.0)
            if (offCourse > UnitConversions.degreesToRadians(60.0)) return 0

            val cameraBearings = camera.directionsRad?.map {
                GeoMath.relativeBearing(c.position, it, driver.position)
            }
            val cameraBearingsAbs = cameraBearings?.map { abs(GeoMath.normalizeAngle(it)) }
            val considerDirection = AppSettings.cameras.considerDirection.getValue(c.acc)

            // Does the camera face the driver?
            val facesDriver = when (considerDirection) {
                SVConsiderDirection.Value.ALL_DIRECTIONAL -> true

                // With no camera directions the minimum defaults to 0.0, so the check passes.
                SVConsiderDirection.Value.UNIDIRECTIONAL ->
                    (cameraBearingsAbs?.minOrNull() ?: 0.0) <= UnitConversions.degreesToRadians(25.0)

                SVConsiderDirection.Value.BIDIRECTIONAL -> min(
                    cameraBearingsAbs?.minOrNull() ?: 0.0,
                    cameraBearingsAbs?.maxOrNull()?.let { PI - it } ?: 0.0
                ) < UnitConversions.degreesToRadians(25.0)
            }
            if (!facesDriver) return 0

            val headingDifferences = camera.directionsRad?.map {
                GeoMath.angularDistance(driver.bearingRad, it)
            }

            // Does the driver move in a direction the camera watches?
            val matchesHeading = when (considerDirection) {
                SVConsiderDirection.Value.ALL_DIRECTIONAL -> true

                // With no camera directions the heading check passes, as above.
                SVConsiderDirection.Value.UNIDIRECTIONAL ->
                    (headingDifferences?.minOrNull() ?: 0.0) < UnitConversions.degreesToRadians(45.0)

                SVConsiderDirection.Value.BIDIRECTIONAL -> min(
                    headingDifferences?.minOrNull() ?: 0.0,
                    headingDifferences?.maxOrNull()?.let { PI - it } ?: 0.0
                ) < UnitConversions.degreesToRadians(45.0)
            }
            if (!matchesHeading) return 0
        }

        // Maps distance to a level from 1 to 5. For example, half of alertDistance gives 2.5,
        // which truncates to 2, giving level 3. Distance 0 gives 5, which is coerced to 4, giving
        // level 5.
        return ((1 - c.distance / c.alertDistance) * 5.0).toInt().coerceIn(0..4) + 1
    }
}
