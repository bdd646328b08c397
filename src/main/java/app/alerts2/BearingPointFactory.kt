package app.alerts2

import app.support.GeoMath

class BearingPointFactory(
    val owner: CameraAlert,
) : () -> Double {
    /**
     * This is the bearing to the alert relative to the driver's heading, not an absolute bearing.
     */
    override fun invoke() = GeoMath.relativeBearing(
        driverLocation = owner.driver.position,
        driverBearingRad = owner.driver.bearingRad,
        objectLocation = owner.position,
    )
}
