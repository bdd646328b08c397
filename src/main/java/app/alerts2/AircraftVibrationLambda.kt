package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.VibrationRequest

/**
 * Lambda for [AircraftAlert.vibrationRequest]: none while muted; the bare alert id keys the request.
 */
internal class AircraftVibrationLambda(private val alert: AircraftAlert) : () -> VibrationRequest? {
    override fun invoke(): VibrationRequest? =
        if (alert.frozenMemory.isMuted) null
        else AppSettings.notifications.aircraft.vibration.getRequest(alert.acc, alert.severity, listOf(alert.id))
}
