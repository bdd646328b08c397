/*
 * For each report in the snapshot, derives its straight-line distance, optional road distance,
 * relative bearing, a facing flag and a 0–5 severity, and returns them keyed by report id in
 * report order; a later report with the same id replaces an earlier one.
 */
package app.alerts2

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.support.GeoMath
import com.privobex.app.settings.definitions.AppSettings
import kotlin.math.abs
import kotlin.math.min

class AlertTargetMap(val snapshot: AlertGroup, context: SettingsStore) : Function0<Map<ReportId, AlertGroup.ReportDataPrecomputed>> {
    val context: SettingsAccessor = context

    override fun invoke(): Map<ReportId, AlertGroup.ReportDataPrecomputed> {
        val map = LinkedHashMap<ReportId, AlertGroup.ReportDataPrecomputed>()
        for (report in snapshot.reports) {
            val context = AppSettings
            // Street use is read through the constructor's settings accessor, while every later
            // setting is read through the snapshot's acc.
            val useStreet = context.crowdSourced.police.alertingStrategy.getValue(this.context).useStreet
            val userPosition = snapshot.driver
            // Street matches whose first value is below -50 are discarded, leaving the pair null
            // as if no street were known.
            val roadDistance = if (!useStreet) null else
                userPosition.alteLio?.street?.match(report.position, true, report.directionRad)?.takeIf {
                    !(it.first < -50.0)
                }
            val distance = GeoMath.distanceBetween(userPosition.position, report.position)
            // With a street match the flag depends only on the pair's second value; otherwise it
            // is true when "report within 90 degrees of the driver's heading" and "driver within
            // 90 degrees of the report's direction" agree.
            val driverParked = if (roadDistance != null) roadDistance.second >= 2.199114857512855 else
                (abs(GeoMath.normalizeAngle(GeoMath.relativeBearing(userPosition.position, userPosition.bearingRad, report.position))) < 1.5707963267948966) == (
                    abs(GeoMath.normalizeAngle(GeoMath.relativeBearing(report.position, report.directionRad, userPosition.position))) < 1.5707963267948966)
            val driverRoadDistance = roadDistance?.first
            val targetDirection = GeoMath.relativeBearing(userPosition.position, userPosition.bearingRad, report.position)
            val severity = if (!context.crowdSourced.police.alertOpposite.getValue(snapshot.acc) && driverParked) 0 else {
                val alertingStrategy = context.crowdSourced.police.alertingStrategy.getValue(snapshot.acc)
                // Road distance is scaled by the same-street distance; with no usable match it
                // falls back to 2.0.
                val distanceSeverity = driverRoadDistance
                    ?.div(context.crowdSourced.police.distances.sameStreet.getValueM(snapshot.acc))
                    ?: 2.0
                val space = distance / context.crowdSourced.police.distances.getBearingDivisor(snapshot.acc, targetDirection)
                val jointSeverity = when {
                    !alertingStrategy.useStreet || userPosition.alteLio == null -> space
                    alertingStrategy.useDistance -> min(distanceSeverity, space)
                    else -> distanceSeverity
                }
                // Insertion point of the normalized distance among the severity thresholds
                val severityLevel = (context.crowdSourced.police.severityAlgorithm.getValue(snapshot.acc).normalizedValues.binarySearch(jointSeverity).let { index ->
                    if (index < 0) -index - 1 else index
                })
                // Example with thresholds [0.25, 0.5, 1.0]: joint 0.6 gives insertion point 2 and
                // severity 3, joint 0.5 gives 4, anything above 1.0 gives 2.
                5.let { 0.coerceAtLeast(it - severityLevel) }
            }
            map[report.reportId] = AlertGroup.ReportDataPrecomputed(
                driverRoadDistance,
                distance,
                roadDistance?.second,
                targetDirection,
                driverParked,
                severity
            )
        }
        return map
    }
}
