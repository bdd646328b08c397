/*
 * Plays a test vibration built from a vibration preference's settings when that preference is
 * clicked, and forwards completion results to the target if it is an error-only callback. The
 * click builds a VibrationPattern from the interval and count values and runs ViewUpdateRunnable
 * on a new thread, guarded by the preference's pending flag.
 */
package app.audio.player

import androidx.preference.Preference
import app.alerts.VibrationPattern
import app.radar.callback.ErrorOnlyCallback
import com.privobex.app.settings.definitions.notifications.components.vibration.SVVibrationInterval
import app.settings.prefs.SgVibrationPreference
import app.settings.prefs.ViewUpdateRunnable

class VibrationTestListener(
    private val target: Any?,
) : Preference.OnPreferenceClickListener, ErrorOnlyCallback {
    override fun onComplete(newValue: String?) {
        val callback = target as ErrorOnlyCallback?

        callback?.onComplete(newValue)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val vibrationPreference = target as SgVibrationPreference

        // Ignore clicks while a test vibration is still running.
        if (!vibrationPreference.pending) {
            // Set before the thread starts, so further clicks do nothing until the flag is
            // cleared.
            vibrationPreference.pending = true

            val vibration = vibrationPreference.vibrationGroup
            val interval = vibration.interval.value

            val pattern =
                VibrationPattern(
                    pulseSeconds =
                        when (interval) {
                            SVVibrationInterval.Value.SHORT -> 0.1
                            SVVibrationInterval.Value.MEDIUM -> 0.2
                            // Pulse and pause always get the same length, so SHORT gives 0.1 s on
                            // and 0.1 s off.
                            SVVibrationInterval.Value.LONG -> 0.4
                        },
                    pauseSeconds =
                        when (interval) {
                            SVVibrationInterval.Value.SHORT -> 0.1
                            SVVibrationInterval.Value.MEDIUM -> 0.2
                            SVVibrationInterval.Value.LONG -> 0.4
                        },
                    repeatCount = (vibration.count.value as Number).toInt(),
                )

            Thread(ViewUpdateRunnable(0, pattern, vibrationPreference)).start()
        }

        return true
    }
}
