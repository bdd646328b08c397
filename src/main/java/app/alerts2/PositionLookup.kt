/*
 * Each call returns the distance from the item's driver to the item's position.
 */
package app.alerts2

import app.support.GeoMath

class PositionLookup(private val context: AlertItem) : () -> Double {

    override fun invoke(): Double {
        return GeoMath.distanceBetween(context.driver.position, context.position)
    }
}
