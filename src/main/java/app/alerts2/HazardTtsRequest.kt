package app.alerts2

import com.privobex.app.settings.definitions.AppSettings

class HazardTtsRequest(
    private val alert: AlertItem
) : () -> SgTtsRequest? {
    /**
     * Returns null while frozenCell is set; otherwise the TTS key is the alert id plus "/main".
     */
    override fun invoke(): SgTtsRequest? =
        if (alert.frozenCell().value) null else AppSettings.notifications.hazards.tts.getTTSRequest(
            alert.acc,
            alert.severity,
            alert.driver(),
            listOf(alert.alertId() + "/main"),
            null,
            AlertWarningText(alert)
        )
}
