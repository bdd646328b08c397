package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.VibrationRequest

/**
 * Lambda for [CameraAlert.vibrationRequest]: none while muted; speed and other cameras read
 * separate vibration settings, and the bare camera id keys the request.
 */
internal class CameraVibrationRequest(private val camera: CameraAlert) : () -> VibrationRequest? {
    override fun invoke(): VibrationRequest? =
        if (camera.frozenMemory.isMuted) null
        else (if (camera.camera.isSpeedCamera) AppSettings.notifications.speedCameras.vibration
        else AppSettings.notifications.nonSpeedCameras.vibration).getRequest(camera.acc, camera.severity, listOf(camera.id))
}
