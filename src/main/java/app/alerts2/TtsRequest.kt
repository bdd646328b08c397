/*
 * Builds the spoken alert for a camera: none while it is muted or inactive, otherwise a request
 * from the speed-camera or non-speed-camera TTS setting, keyed "<id>/main". Speed cameras also
 * pass a speed in m/s.
 */
package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.TTSRequest
import units.UnitConversions

class TtsRequest(private val alertContext: CameraAlert) : () -> TTSRequest? {
    override fun invoke(): TTSRequest? = alertContext.run {
        if (frozenMemory.isMuted || !isActive) {
            null
        } else if (camera.isSpeedCamera) {
            val limit = speedLimit
            // Without a usable camera limit (none, or 0..14), fall back to the road's own limit.
            val speedMetersPerSecond = if (limit == null || limit in 0..14) {
                driver.alteLio?.edge?.maxSpeedMps
            } else {
                UnitConversions.kmhToMps(limit.toDouble())
            }
            AppSettings.notifications.speedCameras.tts.getTTSRequest(
                acc,
                severity,
                driver,
                listOf("$id/main"),
                speedMetersPerSecond,
                SpeedCameraAlert(alertContext)
            )
        } else {
            AppSettings.notifications.nonSpeedCameras.tts.getTTSRequest(
                acc,
                severity,
                driver,
                listOf("$id/main"),
                SpeedCameraDetails(alertContext)
            )
        }
    }
}
