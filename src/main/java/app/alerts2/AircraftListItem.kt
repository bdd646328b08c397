/*
 * Builds the list-row data for one aircraft alert, or returns null when its label is hidden or the
 * aircraft alert-badge setting rejects its accuracy and severity. The title puts a danger/safer
 * marker in front of the type label. The info line joins the optional tail number and grounded
 * flag with the operator. Two angles are passed: the bearing to the driver, and the aircraft's
 * direction relative to the driver's bearing. Colours switch between aircraft and neutral theme
 * attributes depending on isActive.
 */
package app.alerts2

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.AlertListItemData
import app.support.GeoMath
import app.support.formatDistance

class AircraftListItem(
    val alert: AircraftAlert
) : () -> AlertListItemData? {
    override fun invoke(): AlertListItemData? {
        if (!alert.isLabelVisible || !AppSettings.notifications.aircraft.alertBadge.check(alert.acc, alert.severity))
            return null

        val formattedDistance = formatDistance(
            distance = alert.distanceM,
            acc = alert.acc,
            context = alert.context,
        )

        // dangerState is checked before saferState, so it wins when both are set; with neither set
        // the title starts with "(?) ".
        val snapInfo = when {
            alert.dangerState -> ""
            alert.saferState -> "(S) "
            else -> "(?) "
        }

        val from = alert.typeLabel

        // Null entries are dropped, giving "", "???", "GND" or e.g. "???, GND". "???" stands in
        // for a null tailnumber.
        val driverInfo = sequenceOf(
            if (AppSettings.aircraft.presentation.showTailNumbers.getValue(alert.acc) as Boolean)
                (alert.tailnumber ?: "???")
            else null,
            "GND".takeIf { alert.grounded },
        ).filterNotNull().joinToString(", ")

        val title = "$snapInfo$from"

        val description = alert.model

        // With no driver info the line is just the operator, otherwise e.g. "[GND] operator".
        val info = if (driverInfo.isEmpty()) alert.operator else "[$driverInfo] ${alert.operator}"

        val oppositeAngle = alert.bearingToDriver
        val relativeAngle = GeoMath.wrapBearing(alert.direction - alert.driver.bearingRad)

        // Only muted alerts get a status text; every other alert passes an empty string.
        val status = if (alert.frozenMemory.isMuted) alert.context.getString(R.string.label_muted) else ""

        // formattedDistance fills two slots, and the type label is passed both inside the title
        // and on its own.
        return AlertListItemData(
            title,
            description,
            formattedDistance,
            info,
            oppositeAngle,
            relativeAngle,
            status,
            if (alert.isActive) R.attr.colorAircraftContainer else R.attr.colorSurfaceVariant,
            if (alert.isActive) R.attr.colorOnAircraftContainer else R.attr.colorOnSurfaceVariant,
            if (alert.isActive) R.attr.colorAircraft else R.attr.colorOnSurface,
            alert.severity,
            from,
            alert.backgroundColorAttr,
            alert.onBackgroundColorAttr,
            null,
            formattedDistance,
        )
    }
}
