package app.alerts2

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.AlertMapLabelData
import com.privobex.app.utils.MeasurementUnits
import app.support.formatDistance

class AircraftMapLabel(
    val alert: Alert2
) : () -> AlertMapLabelData? {
    override fun invoke(): AlertMapLabelData? {
        if (!alert.isLabelVisible() || !AppSettings.notifications.aircraft.mapMarker.checkLabel(alert.acc, alert.isActive()))
            return null

        val formattedDistance = formatDistance(
            distanceM = alert.distanceM2,
            acc = alert.acc,
            context = alert.context,
        )

        // Falls back to typeLabel when tail numbers are hidden or ownerName is null.
        val description =
            (if (AppSettings.aircraft.presentation.showTailNumbers.getValue(alert.acc) as Boolean)
                alert.ownerName
            else null) ?: alert.typeLabel

        val point = alert.position

        // "GND" replaces the figure when hasDriverInfo is set. Otherwise distanceM is shown to one
        // decimal.
        val info =
            if (alert.hasDriverInfo) "GND"
            else when (AppSettings.general.units.getValue(alert.acc)) {
                // Metres to km: 2500 m shows as "↑2.5km".
                MeasurementUnits.METRIC -> "↑%.1f%s".format(
                    alert.distanceM / 1000, "km"
                )

                // Metres to thousands of feet: 1000 m × 3.28084 / 1000 shows as "↑3.3kft".
                MeasurementUnits.US -> "↑%.1f%s".format(
                    alert.distanceM * 3.28084 / 1000, "kft"
                )
            }

        return AlertMapLabelData(
            coord = point,
            distance = formattedDistance,
            comment = info,
            severity = alert.severity,
            shortLabel = description,
            backgroundColorAttr = if (alert.isActive()) R.attr.colorAircraftContainer else R.attr.colorSurfaceVariant,
            foregroundColorAttr = if (alert.isActive()) R.attr.colorOnAircraftContainer else R.attr.colorOnSurfaceVariant,
            backgroundColor = alert.backgroundColorAttr(),
            foregroundColor = alert.onBackgroundColorAttr(),
        )
    }
}
