/*
 * Builds the map label for an AlertItem when the hazard map-marker setting allows it for the
 * alert's active state, and returns null otherwise. Distance, label text and age come from the
 * item, and the container colours switch to surface colours while the alert is inactive.
 */
package app.alerts2

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.AlertMapLabelData
import com.privobex.app.utils.Coord
import app.support.formatDistance
import app.support.formatDuration
import app.alerts.BootClock

class MapLabelDataLambda(
    val alert: AlertItem
) : Function0<AlertMapLabelData?> {
    override fun invoke(): AlertMapLabelData? {
        val item = alert
        if (AppSettings.notifications.hazards.mapMarker.checkLabel(item.acc, item.isActive)) {
            val distanceText = formatDistance(item.distanceMeters, item.acc, item.context)
            val position: Coord = item.position
            val label = item.getLabel(item.context, true)
            // Age is the current BootClock reading minus confirmedAt; e.g. 600 − 540 passes 60 to
            // formatDuration.
            val ageText = formatDuration((BootClock.nowSeconds() - item.confirmedAt))
            val severity = item.severity
            val containerColor = if (item.isActive)
                R.attr.colorHazardContainer
            else
                R.attr.colorSurfaceVariant
            val onContainerColor = if (item.isActive)
                R.attr.colorOnHazardContainer
            else
                R.attr.colorOnSurfaceVariant
            val backgroundColor = item.backgroundColor
            val textColor = item.textColor
            // The arguments are positional, so their order must match AlertMapLabelData's
            // parameter order.
            return AlertMapLabelData(
                position,
                distanceText,
                ageText,
                severity,
                label,
                containerColor,
                onContainerColor,
                backgroundColor,
                textColor
            )
        } else {
            return null
        }
    }
}
