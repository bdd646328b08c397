/*
 * Builds a hazard's map marker, or returns null when the hazard marker setting rejects the alert
 * for its acc and active state. The icon colour mode chooses the colours. In severity mode, theme
 * colours follow the severity; in alert-type mode, an active hazard uses its own background and
 * text colours and an inactive one uses the severity-0 colours. The marker is flat, two-thirds
 * size, anchored two-thirds down and turned by the hazard's direction.
 */
package app.alerts2

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.notifications.components.map_marker.SVMapIconColor
import com.privobex.app.support.alerts.MapMarkerData
import com.privobex.app.utils.Point
import app.support.ThemeAttrs

internal class HazardMapMarkerFactory(
    private val state: AlertItem,
) : () -> MapMarkerData? {
    override fun invoke(): MapMarkerData? {
        val src = state
        val enabled = AppSettings.notifications.hazards.mapMarker.checkIcon(src.acc, src.isActive)
        if (!enabled) {
            return null
        }

        val position = src.position
        val baseMapSource = src.directionRad
        val mapIconColor = when (src.iconColorLazy.value) {
            SVMapIconColor.Value.SEVERITY -> ThemeAttrs.getSeverityColorAttr(src.severity)
            SVMapIconColor.Value.ALERT_TYPE -> if (src.isActive) src.backgroundColor else ThemeAttrs.getSeverityColorAttr(0)
        }
        val mapIconTextColor = when (src.iconColorLazy.value) {
            SVMapIconColor.Value.SEVERITY -> ThemeAttrs.getOnSeverityColorAttr(src.severity)
            SVMapIconColor.Value.ALERT_TYPE -> if (src.isActive) src.textColor else ThemeAttrs.getOnSeverityColorAttr(0)
        }
        val mapIconSize = 2.0 / 3.0
        // An unmuted hazard gets 1100 rather than 1000, which places it above muted ones in
        // z-order.
        val mapIconPriority = 1000.0 + (if (src.frozenCell.isMuted) 0.0 else 100.0)

        val mapIconId = R.drawable.ic_hazard
        val mapIconAnchor = Point(0.5, 2.0 / 3.0)

        return MapMarkerData(position, baseMapSource, mapIconId, mapIconColor, mapIconTextColor, mapIconSize, zIndex = mapIconPriority, anchor = mapIconAnchor, isFlat = true)
    }
}
