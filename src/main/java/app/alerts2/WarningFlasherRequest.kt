/*
 * Produces the screen-flasher request for a camera warning, built by the notification settings for
 * its camera kind.
 */
package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.ScreenFlasherRequest

class WarningFlasherRequest(val warning: CameraAlert) : Function0<ScreenFlasherRequest?> {
    override fun invoke(): ScreenFlasherRequest? {
        // Muted warnings never flash. Otherwise the request carries only this warning's id.
        return if (warning.frozenMemory.isMuted) {
            null
        } else {
            (if (warning.camera.isSpeedCamera) {
                AppSettings.notifications.speedCameras.screenFlasher
            } else {
                AppSettings.notifications.nonSpeedCameras.screenFlasher
            }).getRequest(
                warning.acc,
                warning.severity,
                listOf(warning.id)
            )
        }
    }
}
