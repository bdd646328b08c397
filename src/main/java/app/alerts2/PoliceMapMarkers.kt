/*
 * Builds the map markers for a police group. The list holds one secondary marker for each report
 * other than the nearest, then a primary marker for the nearest report, always last. An empty list
 * results when the police marker setting rejects the group. All markers share the group's colours.
 * Their z-index is a 3000 base plus severity, closeness and an unmuted bonus.
 */
package app.alerts2

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.MapMarkerData
import com.privobex.app.utils.Point

internal class PoliceMapMarkers(
    private val state: AlertGroup,
) : () -> List<MapMarkerData> {
    override fun invoke(): List<MapMarkerData> {
        val src = state

        // When this check fails, no markers are returned, not even the primary.
        val enabled = AppSettings.notifications.police.mapMarker.checkIcon(src.acc, src.isActive)
        if (!enabled) {
            return emptyList()
        }

        // secondary reports
        val secondaryMarkers = src.reports
            .filter { it.reportId != src.nearestReportData.reportId }
            .map { report ->
                val position = report.position
                val mapIconSize = 1.0
                val mapIconAngle = 0.4
                val mapIconColor = src.mapIconColor
                val mapIconTextColor = src.mapIconTextColor
                val mapIconId = R.drawable.ic_police_mark_secondary

                // Uses the group's severity and distance, so all secondaries share one value. With
                // severity 2, 0 m and unmuted: 3000 + 20 + 1 + 100 = 3121.
                val mapIconPriority = 3000.0 +
                        10.0 * src.severity +
                        1.0 / (1.0 + src.distanceM) +
                        (if (src.frozenMemory.isMuted) 0.0 else 100.0)

                val mapIconAnchor = Point(0.5, 0.5) // in the center
                val mapIconDecorVisibility = true

                MapMarkerData(
                    position,
                    0.0,
                    mapIconId,
                    mapIconColor,
                    mapIconTextColor,
                    mapIconSize,
                    mapIconAngle,
                    mapIconPriority,
                    mapIconAnchor,
                    mapIconDecorVisibility,
                    false,
                    report.reportId,
                )
            }

        // primary report
        val primaryMarker = run {
            // The secondaries drop this report by reportId, so it appears only in the primary
            // marker.
            val report = src.nearestReportData
            val position = report.position
            val mapIconSize = 1.0
            // The primary uses zoom 0.5 against 0.4 for the secondaries, is anchored slightly
            // above centre and is not flat.
            val mapIconAngle = 0.5
            val mapIconColor = src.mapIconColor
            val mapIconTextColor = src.mapIconTextColor
            val mapIconId = R.drawable.ic_police

            // The extra 1e-5 lifts the primary just above its secondaries, for example 3121.00001
            // against 3121. The term 1/(1+d) stays within (0, 1], so it never outweighs one
            // severity step of 10. The unmuted bonus of 100 outweighs up to nine severity steps.
            val mapIconPriority = 3000.0 +
                    10.0 * src.severity +
                    1.0 / (1.0 + src.distanceM) +
                    1e-5 +
                    (if (src.frozenMemory.isMuted) 0.0 else 100.0)

            val mapIconAnchor = Point(0.5, 0.45)
            val mapIconDecorVisibility = false

            MapMarkerData(
                position,
                directionRad = 0.0,
                imageId = mapIconId,
                whiteTintColorId = mapIconColor,
                blackTintColorId = mapIconTextColor,
                aspect = mapIconSize,
                zoom = mapIconAngle,
                zIndex = mapIconPriority,
                anchor = mapIconAnchor,
                isFlat = mapIconDecorVisibility,
                markerId = "logo",
            )
        }

        return secondaryMarkers + listOf(primaryMarker)
    }
}
