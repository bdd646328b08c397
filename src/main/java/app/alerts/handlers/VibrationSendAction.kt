package app.alerts.handlers

import app.alerts.VibrationPattern
import com.privobex.app.settings.definitions.notifications.components.vibration.SVVibrationInterval
import com.privobex.app.support.alerts.VibrationRequest

internal class VibrationSendAction(
    val handler: VibrationHandler,
    val request: VibrationRequest
) {

    /**
     * The channel has no buffer, so this suspends until collectWithRetry receives the pattern.
     */
    suspend fun send() {
        fun durationSeconds(interval: SVVibrationInterval.Value) = when (interval) {
            SVVibrationInterval.Value.SHORT
            -> 0.1

            SVVibrationInterval.Value.MEDIUM
            -> 0.2

            SVVibrationInterval.Value.LONG
            -> 0.4
        }

        // The on and off phases share one duration. MEDIUM gives 0.2 s on and 0.2 s off, with
        // count passed unchanged.
        handler.eventFlow.send(
            VibrationPattern(
                pulseSeconds = durationSeconds(request.interval),
                pauseSeconds = durationSeconds(request.interval),
                repeatCount  = request.count
            )
        )
    }

}
