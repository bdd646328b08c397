/*
 * Builds the beeper sound for a camera alert, or returns null when the alert's snapshot is muted
 * or the camera is not a speed camera. It picks a speed cap in m/s and passes it, together with
 * severity, driver and first-activation time, to the speed-camera beeper setting.
 */
package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.BackgroundSound
import com.privobex.app.utils.DriverInfo
import units.UnitConversions

class BackgroundSoundLambda(
    val owner: CameraAlert
) : Function0<BackgroundSound?> {
    override fun invoke(): BackgroundSound? {
        val alert = owner
        val memory = alert.frozenMemory
        return if (!memory.isMuted && alert.camera.isSpeedCamera) {
            val speedLimit = alert.speedLimit
            val maxSpeedMps: Double?
            val driver: DriverInfo = alert.driver
            // With no limit, or with one whose integer part is 0–14, the cap comes from the
            // driver's current road edge; a missing link in that chain gives null.
            if (speedLimit == null) {
                maxSpeedMps = driver.alteLio?.edge?.maxSpeedMps
            } else if (speedLimit.toInt() in 0..14) {
                // Limits in this range fall back to the road's maximum speed
                maxSpeedMps = driver.alteLio?.edge?.maxSpeedMps
            } else {
                maxSpeedMps = UnitConversions.kmhToMps(speedLimit.toDouble())
            }
            AppSettings.notifications.speedCameras.beeper.getBackgroundSound(alert.acc, alert.severity.toDouble(), alert.driver, memory.firstActivationMs, maxSpeedMps)
        } else null
    }
}
