/*
 * Builds the map icon for an aircraft alert, or null when the label is hidden or the aircraft
 * marker settings reject the icon for the alert's `acc` and active state. The drawable comes from
 * the vehicle type. The white tint is the alert's map icon colour. The black tint follows the
 * chosen icon colour mode.
 */
package app.alerts2

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.notifications.components.map_marker.SVMapIconColor
import com.privobex.app.support.alerts.MapMarkerData
import app.support.ThemeAttrs
import com.privobex.app.utils.Point

class AircraftMarkerFactory(
    val source: AircraftAlert,
) : () -> MapMarkerData? {
    override fun invoke() = if (!source.isLabelVisible || !AppSettings.notifications.aircraft.mapMarker.checkIcon(source.acc, source.isActive)) {
        null
    } else {
        MapMarkerData(
            position = source.position,
            directionRad = source.direction,
            imageId = when (source.type) {
                VehicleType.AIRPLANE -> R.drawable.ic_plane_mark
                VehicleType.HELICOPTER -> R.drawable.ic_helicopter_mark
                // Unknown vehicles fall back to the airplane drawable.
                VehicleType.UNKNOWN -> R.drawable.ic_plane_mark
            },
            whiteTintColorId = source.mapIconColor,
            blackTintColorId = when (source.mapIconColorValue) {
                // SEVERITY mode tints by the alert's severity. ALERT_TYPE mode uses the alert's
                // own on-background attribute while active, and the severity-0 colour once
                // inactive.
                SVMapIconColor.Value.SEVERITY -> ThemeAttrs.getOnSeverityColorAttr(source.severity)
                SVMapIconColor.Value.ALERT_TYPE -> if (source.isActive) source.onBackgroundColorAttr else ThemeAttrs.getOnSeverityColorAttr(0)
            },
            aspect = 1.0,
            zoom = 0.0,
            zIndex = 12000.0, //aircrafts are on top
            anchor = Point(.5, .5),
            isFlat = true,
        )
    }
}
