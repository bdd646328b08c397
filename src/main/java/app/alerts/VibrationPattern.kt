/*
 * Vibrates in repeated pulses and then waits out a trailing gap, all as a suspend function. On
 * systems older than M, or without a Vibrator service, it returns at once.
 */
package app.alerts

import android.content.Context
import android.os.Build
import android.os.Vibrator
import app.accessibility.AppAccess
import android.os.VibrationEffect
import kotlinx.coroutines.delay
import kotlin.math.roundToLong

class VibrationPattern(
        val pulseSeconds: Double,
        val pauseSeconds: Double,
        val repeatCount: Int
) {
    suspend fun vibrate() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return

        val context = AppAccess.appContext
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        // The vibrate call does not block, so the delay before each later pulse covers the pulse
        // plus the pause. With a pulse of 0.2 s, a pause of 0.3 s and 3 repeats, pulses start at
        // 0, 500 and 1000 ms.
        for (index in 0 until this.repeatCount) {
            if (index > 0) {
                delay(((this.pauseSeconds + this.pulseSeconds) * 1000).roundToLong())
            }

            val pulseMilliseconds = (this.pulseSeconds * 1000).roundToLong()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                vibrator.vibrate(VibrationEffect.createOneShot(pulseMilliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
            else
                @Suppress("DEPRECATION")
                vibrator.vibrate(pulseMilliseconds)
        }
        // The trailing wait runs even when repeatCount is 0. For the example above it is 3 × 0.3 +
        // 0.2 s, or 1100 ms.
        delay(((3 * this.pauseSeconds + this.pulseSeconds) * 1000).roundToLong())
    }

    companion object {
    }
}
