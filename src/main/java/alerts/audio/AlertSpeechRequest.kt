/*
 * Ties one alert to the speech queue. Its text is looked up by alert id, and on cancel its pending
 * request ids are dropped.
 */
package alerts.audio

import com.privobex.app.support.alerts.Alert

class AlertSpeechRequest(mgr: AlertAudioController, alert: Alert) : SpeechRequest {
    /**
     * Null when the alert is gone or has no TTS text.
     */
    override fun findText(alerts: List<Alert>) =
        alerts.firstOrNull { it.id == alert.id }?.ttsRequest?.text

    override fun onCancel() {
        alert.ttsRequest?.requestIds?.let { reqIds ->
            manager.ttsLock.withLock {
                val entries = manager.pendingTtsIds.entries
                for (reqId in reqIds) {
                    entries.remove(reqId)
                }
            }
        }
    }

    private val manager: AlertAudioController
    private val alert: Alert

    init {
        this.alert = alert
        manager = mgr
    }

    companion object
}
