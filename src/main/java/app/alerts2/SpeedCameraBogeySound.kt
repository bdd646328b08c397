/*
 * Builds the speed-camera bogey sound with a speed-limit override. It returns null when the alert
 * is muted or the camera is not a speed camera.
 */
package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.BogeySound
import units.UnitConversions

internal class SpeedCameraBogeySound(
    private val camera: CameraAlert,
) : () -> BogeySound? {
    override fun invoke(): BogeySound? {
        val src = camera
        return if (
            src.frozenMemory.isMuted ||
            !src.camera.isSpeedCamera
        ) {
            null
        } else {
            // A limit from 0 to 14 km/h, or no limit at all, falls back to the max speed of the
            // alteLio edge. A limit of 50 km/h becomes about 13.9 m/s. If both values are missing,
            // the override is null.
            val speedLimitMps = src.speedLimit?.let {
                if (it in 0..14) {
                    // some low value, use street's value instead
                    src.driver.alteLio?.edge?.maxSpeedMps
                } else {
                    UnitConversions.kmhToMps(it.toDouble())
                }
            } ?: src.driver.alteLio?.edge?.maxSpeedMps

            AppSettings.notifications.speedCameras.bogey.getBogeySound(
                src.acc,
                src.severity,
                src.driver,
                requestIds = listOf("${src.id}/main"),
                pslOverrideMps = speedLimitMps,
            )
        }
    }
}
