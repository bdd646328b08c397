package app.alerts2

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.AlertMapLabelData
import app.support.formatDistance

class CameraMapLabel(
    val alert: CameraAlert
) : () -> AlertMapLabelData? {
    override fun invoke(): AlertMapLabelData? {
        // The label setting is checked with the active state passed as isExpanded.
        val isExpanded = alert.isActive()
        val showLabel = if (alert.camera.isSpeedCamera)
            AppSettings.notifications.speedCameras.mapMarker.checkLabel(alert.acc, isExpanded)
        else
            AppSettings.notifications.nonSpeedCameras.mapMarker.checkLabel(alert.acc, isExpanded)

        if (!showLabel)
            return null

        val formattedDistance = formatDistance(
            distanceM = alert.angle,
            acc = alert.acc,
            context = alert.context,
        )

        // The comment is empty when there is no speed limit. Otherwise it is speedLimitInUnits as
        // a bare number with no unit.
        return AlertMapLabelData(
            coord = alert.position,
            distance = formattedDistance,
            comment = if (alert.speedLimit == null) "" else alert.speedLimitInUnits.toString(),
            severity = alert.severity,
            shortLabel = alert.shortLabel(),
            backgroundColorAttr = if (alert.isActive()) R.attr.colorCameraContainer else R.attr.colorSurfaceVariant,
            foregroundColorAttr = if (alert.isActive()) R.attr.colorOnCameraContainer else R.attr.colorOnSurfaceVariant,
            backgroundColor = alert.backgroundColorAttr(),
            foregroundColor = alert.foregroundColorAttr()
        )
    }
}
