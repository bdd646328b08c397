/*
 * Returns the camera's bearing relative to the driver's heading, measured from the driver's
 * position.
 */
package app.alerts2

import app.support.GeoMath

class BearingPointFactory(
    val owner: CameraAlert,
) : () -> Double {
    override fun invoke() = GeoMath.relativeBearing(
        from = owner.driver.position,
        heading = owner.driver.bearingRad,
        to = owner.position,
    )
}
