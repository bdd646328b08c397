/*
 * Builds the map-label data for one aircraft alert, or returns null when the label is hidden or
 * the aircraft marker-label setting rejects it for the current accuracy and active state. The
 * description is the tail number or the type label. The info text, passed as timeAgo, carries
 * either "GND" or the altitude in the user's units. Colours switch between aircraft and neutral
 * theme attributes depending on isActive.
 */
package app.alerts2

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.AlertMapLabelData
import com.privobex.app.utils.MeasurementUnits
import app.support.formatDistance

class AircraftMapLabel(
    val alert: AircraftAlert
) : () -> AlertMapLabelData? {
    override fun invoke(): AlertMapLabelData? {
        if (!alert.isLabelVisible || !AppSettings.notifications.aircraft.mapMarker.checkLabel(alert.acc, alert.isActive))
            return null

        val formattedDistance = formatDistance(
            distance = alert.distanceM,
            acc = alert.acc,
            context = alert.context,
        )

        // Falls back to typeLabel when tail numbers are hidden or tailnumber is null.
        val description =
            (if (AppSettings.aircraft.presentation.showTailNumbers.getValue(alert.acc) as Boolean)
                alert.tailnumber
            else null) ?: alert.typeLabel

        val point = alert.position

        // "GND" replaces the figure when grounded is set. Otherwise the altitude is shown to one
        // decimal.
        val info =
            if (alert.grounded) "GND"
            else when (AppSettings.general.units.getValue(alert.acc)) {
                // The altitude is divided by 1000 with a km suffix, so an altitude of 2345 shows
                // as "↑2.3km".
                MeasurementUnits.METRIC -> "↑%.1f%s".format(
                    alert.altitude / 1000, "km"
                )

                // The altitude is multiplied by 3.28084 (feet per metre) before dividing by 1000,
                // so 2345 gives 7693.6 and shows "↑7.7kft".
                MeasurementUnits.US -> "↑%.1f%s".format(
                    alert.altitude * 3.28084 / 1000, "kft"
                )
            }

        // The altitude or "GND" text travels in the timeAgo field, and the severity drives the
        // severity bar.
        return AlertMapLabelData(
            position = point,
            distance = formattedDistance,
            timeAgo = info,
            sevBarValue = alert.severity,
            description = description,
            backgroundColorId = if (alert.isActive) R.attr.colorAircraftContainer else R.attr.colorSurfaceVariant,
            textColorId = if (alert.isActive) R.attr.colorOnAircraftContainer else R.attr.colorOnSurfaceVariant,
            accentBackgroundColorId = alert.backgroundColorAttr,
            accentTextColorId = alert.onBackgroundColorAttr,
        )
    }
}
