/*
 * Picks, from the group's report entries, the pair whose direction best matches the driver's
 * heading. Each entry is scored, and the lowest score wins.
 */
package app.alerts2

import app.alerts2.AlertGroup.ReportData
import app.alerts2.AlertGroup.ReportDataPrecomputed
import app.support.GeoMath
import kotlin.math.absoluteValue

internal class NearestPairFinder(val source: AlertGroup) : () -> Pair<ReportData, ReportDataPrecomputed> {
    /**
     * The !! throws when reportDataList is empty, so callers need at least one entry.
     */
    override fun invoke(): Pair<ReportData, ReportDataPrecomputed> {
        val driver = source.driver

        // Smallest angular offset wins; non-severe alerts get a large penalty, base distance breaks ties
        return source.reportDataList.minByOrNull {
            val data = it.first
            val computed = it.second

            // A precomputed street angle takes precedence over the angle between the driver's
            // bearing and the report direction.
            val angle = computed.streetAngleRad
                ?: GeoMath.angularDistance(driver.bearingRad, data.directionRad)
            val penalty = when (source.severity > 0) { true -> 0.0; false -> 1e6 }
            val penaltyScale = 1e3
            // For example, 0.1 rad off and 30 m away scores 0.1 × 1000 + 30 = 130, so 0.01 rad
            // weighs the same as 10 m.
            GeoMath.normalizeAngle(angle).absoluteValue * penaltyScale + penalty + computed.baseDistanceM
        }!!
    }
}
