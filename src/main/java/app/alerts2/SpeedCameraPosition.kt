/*
 * Returns the distance from the driver's position to the camera, as given by
 * GeoMath.distanceBetween.
 */
package app.alerts2

import app.support.GeoMath

internal class SpeedCameraPosition(
    private val camera: CameraAlert,
) : () -> Double {
    override fun invoke(): Double {
        val src = camera

        return GeoMath.distanceBetween(
            src.driver.position,
            src.position,
        )
    }
}
