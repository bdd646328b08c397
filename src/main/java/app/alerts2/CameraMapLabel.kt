/*
 * Builds the map-label data for one camera alert, or returns null when the marker-label setting of
 * its speed or non-speed group rejects it, with isActive passed as the expanded flag. The timeAgo
 * slot carries the speed limit in the user's units, or an empty string when there is no limit.
 * Colours switch between camera and neutral theme attributes depending on isActive.
 */
package app.alerts2

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.AlertMapLabelData
import app.support.formatDistance

class CameraMapLabel(
    val alert: CameraAlert
) : () -> AlertMapLabelData? {
    override fun invoke(): AlertMapLabelData? {
        val isExpanded = alert.isActive
        val showLabel = if (alert.camera.isSpeedCamera)
            AppSettings.notifications.speedCameras.mapMarker.checkLabel(alert.acc, isExpanded)
        else
            AppSettings.notifications.nonSpeedCameras.mapMarker.checkLabel(alert.acc, isExpanded)

        if (!showLabel)
            return null

        val formattedDistance = formatDistance(
            distance = alert.distance,
            acc = alert.acc,
            context = alert.context,
        )

        // speedLimitInUnits is read only when speedLimit is non-null.
        return AlertMapLabelData(
            position = alert.position,
            distance = formattedDistance,
            timeAgo = if (alert.speedLimit == null) "" else alert.speedLimitInUnits.toString(),
            sevBarValue = alert.severity,
            description = alert.shortLabel,
            backgroundColorId = if (alert.isActive) R.attr.colorCameraContainer else R.attr.colorSurfaceVariant,
            textColorId = if (alert.isActive) R.attr.colorOnCameraContainer else R.attr.colorOnSurfaceVariant,
            accentBackgroundColorId = alert.backgroundColorAttr,
            accentTextColorId = alert.foregroundColorAttr
        )
    }
}
