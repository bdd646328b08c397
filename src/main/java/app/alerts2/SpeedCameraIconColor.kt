/*
 * Reads the configured map icon colour mode. It comes from the speed-camera marker settings or the
 * non-speed-camera ones, depending on whether the camera is a speed camera.
 */
package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.notifications.components.map_marker.SVMapIconColor

internal class SpeedCameraIconColor(
    private val camera: CameraAlert,
) : () -> SVMapIconColor.Value {

    override fun invoke(): SVMapIconColor.Value {
        val source = if (camera.camera.isSpeedCamera) {
            AppSettings.notifications.speedCameras.mapMarker
        } else {
            AppSettings.notifications.nonSpeedCameras.mapMarker
        }

        return source.iconColor.value
    }
}
