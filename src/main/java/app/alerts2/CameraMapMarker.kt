package app.alerts2

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.MapMarkerData
import com.privobex.app.utils.Point

class CameraMapMarker(
    val alert: CameraAlert
) : () -> MapMarkerData? {
    override fun invoke(): MapMarkerData? {
        val showIcon = if (alert.camera.isSpeedCamera)
            AppSettings.notifications.speedCameras.mapMarker.checkIcon(alert.acc, alert.isActive)
        else
            AppSettings.notifications.nonSpeedCameras.mapMarker.checkIcon(alert.acc, alert.isActive)

        if (!showIcon)
            return null

        // Worked zIndex: an unmuted camera at 10 m gets 5 + 100 + 2500 + 0.01 = 2605.01. Below
        // 1 the divisor is clamped, so the first term is capped at 50.
        return MapMarkerData(
            position = alert.position,
            directionRad = 0.0,
            imageId = R.drawable.ic_camera_fg,
            whiteTintColorId = alert.mapIconColor,
            blackTintColorId = alert.mapIconOnColor,
            aspect = 1.5,
            zoom = 0.3,
            // Nearer and unmuted cameras get a higher z-index
            zIndex = 50.0 / alert.distance.coerceAtLeast(1.0)
                    + ((if (alert.frozenMemory.isMuted) 0.0 else 100.0) + 2500.0)
                    + 0.01,
            anchor = Point(0.5, 0.5),
            isFlat = false,
            markerId = "fg"
        )
    }
}
