package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.TTSRequest

/**
 * Lambda for [AircraftAlert.ttsRequest]: silent when the alert is muted or its label is hidden; the
 * spoken text comes from [AircraftDescription].
 */
internal class AircraftTtsLambda(private val alert: AircraftAlert) : () -> TTSRequest? {
    override fun invoke(): TTSRequest? =
        if (alert.frozenMemory.isMuted || !alert.isLabelVisible) null
        else AppSettings.notifications.aircraft.tts.getTTSRequest(
            alert.acc,
            alert.severity,
            alert.driver,
            listOf("${alert.id}/main"),
            buildTts = AircraftDescription(alert),
        )
}
