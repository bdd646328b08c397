/*
 * Requests a flash light for a camera alert, keyed by its id, or returns null when muted. The
 * camera kind picks the policy.
 */
package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.FlashLightRequest

internal class SpeedCameraFlashLight(
    private val camera: CameraAlert,
) : () -> FlashLightRequest? {
    override fun invoke(): FlashLightRequest? {
        val src = camera

        return if (src.frozenMemory.isMuted) {
            null
        } else {
            // Unlike the bogey sound, a non-speed camera still flashes, through its own
            // non-speed-camera policy.
            val source = if (src.camera.isSpeedCamera) {
                AppSettings.notifications.speedCameras.flashLight
            } else {
                AppSettings.notifications.nonSpeedCameras.flashLight
            }

            source.getRequest(
                acc = src.acc,
                severity = src.severity,
                requestIds = listOf(src.id),
            )
        }
    }
}
