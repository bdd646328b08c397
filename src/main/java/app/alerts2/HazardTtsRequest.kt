/*
 * Returns null when the alert's frozen cell is muted. Otherwise it asks the hazard TTS setting for
 * a request keyed by the alert id plus "/main", passing an AlertWarningText for the alert.
 */
package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.TTSRequest

class HazardTtsRequest(
    private val alert: AlertItem
) : () -> TTSRequest? {
    override fun invoke(): TTSRequest? =
        if (alert.frozenCell.isMuted) null else AppSettings.notifications.hazards.tts.getTTSRequest(
            alert.acc,
            alert.severity,
            alert.driver,
            listOf(alert.id + "/main"),
            null,
            AlertWarningText(alert)
        )
}
