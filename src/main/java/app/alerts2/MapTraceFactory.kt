/*
 * Builds the dashed trail for an aircraft alert, from its trace points to its current position. It
 * returns null when there is no trace or the label is hidden. It also returns null unless both the
 * marker check and the show-traces setting pass for the alert's `acc`.
 */
package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import app.support.LineStyle
import com.privobex.app.support.alerts.MapTrace
import app.support.ThemeAttrs

class MapTraceFactory(
    val source: AircraftAlert,
) : () -> MapTrace? {
    override fun invoke(): MapTrace? {
        val extraPoints = source.trace
        if (extraPoints == null || !source.isLabelVisible) return null
        val showMarker = AppSettings.notifications.aircraft.mapMarker.checkIcon(source.acc, source.isActive)
        // A trace needs a visible marker as well as its own setting.
        val showTrace = showMarker && AppSettings.aircraft.presentation.showMapTraces.getValue(source.acc)
        if (!showMarker || !showTrace) return null
        return MapTrace(
            points = extraPoints + listOf(source.position),
            colorId = if (source.isActive) source.mapIconColor else ThemeAttrs.getOnSeverityColorAttr(0),
            style = if (source.frozenMemory.isMuted) LineStyle.DOTTED else LineStyle.DASHED,
            zIndex = 11000.0,//under alert
        )
    }

}
