/*
 * Blinks the first camera's torch count times, with lightDuration and pauseDuration in seconds,
 * then waits three pause lengths before returning. It needs API 23 for setTorchMode and returns
 * quietly when there is no camera service or camera id. Cancellation propagates, while other
 * errors are logged and swallowed.
 */
package app.alerts

import app.accessibility.AppAccess
import android.content.Context
import android.hardware.camera2.CameraManager
import android.os.Build
import com.privobex.app.PrivoBexApplication
import kotlinx.coroutines.delay
import app.support.AppUtils.logErrorWithCause
import java.util.concurrent.CancellationException
import kotlin.math.roundToLong

data class FlashLightSequence(
    val lightDuration: Double,
    val pauseDuration: Double,
    val count: Int,
) {

    companion object {}

    suspend fun runFlashSequence() {
        if (Build.VERSION.SDK_INT < 23) return
        val reportException = false
        try {
            val cameraManager = AppAccess.appContext.getSystemService(Context.CAMERA_SERVICE) as? CameraManager
                ?: return
            val cameraId = cameraManager.cameraIdList.firstOrNull() ?: return

            for (i in 0 until count) {
                if (i > 0)
                    // Example: pauseDuration 0.25 gives a 250 ms gap; there is no gap before the
                    // first flash.
                    delay((pauseDuration * 1000.0).roundToLong()) // Add pause between flashes

                cameraManager.setTorchMode(cameraId, true)
                // The finally turns the torch off even when the delay is cancelled mid-flash.
                try {
                    delay((lightDuration * 1000.0).roundToLong())
                } finally {
                    cameraManager.setTorchMode(cameraId, false)
                }
            }

            // Pause after alarm
            delay((pauseDuration * 1000.0).roundToLong() * 3)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            logErrorWithCause(this, "Exception suppressed", e)
            if (reportException)
                PrivoBexApplication.crashReporter.logException(e)
        }
    }
}
