/*
 * Computes a hazard's level. The level is 0 when the hazard does not count as visible ahead of the
 * driver; otherwise it runs from 1 to 5 and rises as the hazard gets closer. With sameStreetOnly
 * set and an alteLio present, visibility comes from a street match; otherwise it comes from
 * distance plus two angle checks. The configured hazard distance bounds both paths and scales the
 * level.
 */
package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import kotlin.math.abs
import kotlin.math.atan
import app.support.GeoMath
import units.UnitConversions

internal class HazardLevel(
    private val state: AlertItem,
) : () -> Int {

    override fun invoke(): Int {
        val alert = state
        val sameStreetOnly = AppSettings.crowdSourced.hazards.sameStreetOnly.getValue(alert.acc)
        val activeThresholdRad = UnitConversions.degreesToRadians(30.0)

        val softFrame = alert.directionRad

        // On the street path, the match's first value must be within the distance and its second
        // within 30 degrees; no match means not visible.
        val visible = if (sameStreetOnly && alert.driver.alteLio != null) {
            alert.driver.alteLio?.street?.match(
                position = alert.position,
                considerLinkRoads = false,
                bearingsRad = doubleArrayOf(softFrame),
            )?.let { matchResult ->
                matchResult.first <= AppSettings.crowdSourced.hazards.distance.getValueM(alert.acc) &&
                        matchResult.second <= activeThresholdRad
            } ?: false
        } else {
            alert.distanceMeters <= AppSettings.crowdSourced.hazards.distance.getValueM(alert.acc) &&
                    run {
                        val sideDiff = alert.rankLazy.value

                        // angular tolerance of atan(20 m / distance); none closer than 20 m
                        val z = if (alert.distanceMeters < 20.0) {
                            0.0
                        } else {
                            abs(GeoMath.normalizeAngle(sideDiff)) -
                                    atan(20.0 / alert.distanceMeters)
                        }
                        // The tolerance can bring the angle below zero, so it is clamped. At 40 m
                        // the tolerance is atan(0.5), about 0.46 rad.
                        val d1 = z.coerceAtLeast(0.0)
                        // The driver's bearing must also lie within 30 degrees of the hazard
                        // direction.
                        d1 <= activeThresholdRad &&
                                GeoMath.angularDistance(alert.driver.bearingRad, softFrame) <= activeThresholdRad
                    }
        }
        return if (!visible) {
            0
        } else {
            // level 1..5, higher when closer
            val x = AppSettings.crowdSourced.hazards.distance.getValueM(alert.acc)
            val y = 1.0 - alert.distanceMeters / x
            // With a 500 m distance and the hazard at 120 m: y = 0.76, 5*y = 3.8, which truncates
            // to 3, giving level 4. At 0 m, 5 is clamped to 4, giving 5. Beyond the distance, y
            // goes negative and is clamped, giving 1.
            val level = (5 * y).toInt().coerceIn(0, 4) + 1
            level
        }
    }
}
