/*
 * Builds the police map icon at the nearest report's position and direction, or null when the
 * police icon setting rejects it.
 */
package app.alerts2

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.MapMarkerData
import com.privobex.app.utils.Point

class PoliceMarkerFactory(
    val state: AlertGroup,
) : () -> MapMarkerData? {
    override fun invoke() = if (!AppSettings.notifications.police.mapMarker.checkIcon(state.acc, state.isActive)) {
        null
    } else {
        MapMarkerData(
            position = state.nearestReportData.position,
            directionRad = state.nearestReportData.directionRad,
            imageId = R.drawable.ic_police_mark_bg,
            whiteTintColorId = state.mapIconColor,
            blackTintColorId = state.mapIconTextColor,
            aspect = 1.0 / 1.5,
            zoom = 0.0,
            zIndex = 3000.0 + (if (state.frozenMemory.isMuted) 0.0 else 100.0) + state.severity * 10.0 + (1.0 / (state.distanceM + 1.0)),
            anchor = Point(.5, 2.0 / 3.0),
            isFlat = true,
        )
    }
}
