/*
 * Returns the hazard's bearing relative to the driver's position and heading, as given by
 * GeoMath.relativeBearing.
 */
package app.alerts2

import app.support.GeoMath

internal class HazardPosition(
    private val state: AlertItem,
) : () -> Double {

    override fun invoke(): Double {
        val src = state
        val position = src.driver.position
        val angleRad = src.driver.bearingRad
        val relPosition = GeoMath.relativeBearing(position, angleRad, src.position)
        return relPosition
    }
}
