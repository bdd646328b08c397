package app.alerts2

import com.privobex.app.settings.definitions.AppSettings

class HazardVibrationRequest(
    val alert: AlertItem
) : () -> SgVibrationRequest? {
    /**
     * Uses the same frozenCell gate as the TTS request, but keyed by the bare alert id.
     */
    override fun invoke(): SgVibrationRequest? =
        if (alert.frozenCell().value) null else AppSettings.notifications.hazards.vibration.getRequest(
            alert.acc,
            alert.severity,
            listOf(alert.alertId())
        )

}
