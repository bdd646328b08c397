/*
 * Decides whether a camera alert posts a system notification: never while the alert is muted, and
 * otherwise as the setting for speed or non-speed cameras decides from the accessor and the
 * severity.
 */
package app.alerts2

import com.privobex.app.settings.definitions.AppSettings

class SystemNotificationCheck(private val alertContext: CameraAlert) : () -> Boolean {
    override fun invoke(): Boolean {
        val c = alertContext
        val alertFrozen = c.frozenMemory.isMuted

        val notificationEnabled = if (alertFrozen) {
            false
        } else {
            // The camera kind picks which notification setting answers.
            val systemNotification = when (c.camera.isSpeedCamera) {
                true -> AppSettings.notifications.speedCameras.systemNotification
                false -> AppSettings.notifications.nonSpeedCameras.systemNotification
            }
            systemNotification.check(c.acc, c.severity)
        }

        return notificationEnabled
    }
}
