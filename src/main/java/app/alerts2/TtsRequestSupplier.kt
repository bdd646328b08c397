/*
 * Builds the police TTS request from the alert's account, severity and driver, tagged "<id>/main",
 * unless the alert's construction-time copy says it is muted.
 */
package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.TTSRequest

internal class TtsRequestSupplier(private val alert: AlertGroup) : () -> TTSRequest? {
    override fun invoke(): TTSRequest? = if (alert.frozenMemory.isMuted) null else {
        val sound = AppSettings.notifications.police.tts.getTTSRequest(
            acc = alert.acc,
            severity = alert.severity,
            driver = alert.driver,
            requestIds = listOf("${alert.id}/main"),
            buildTts = ReportSummaryBuilder(alert),
        )
        sound
    }
}
