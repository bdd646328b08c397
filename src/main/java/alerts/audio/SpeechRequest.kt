/*
 * Null from findText means cancel, and the speaker then calls onCancel.
 */
package alerts.audio

import com.privobex.app.support.alerts.Alert

interface SpeechRequest {
    fun findText(alerts: List<Alert>): String?
    fun onCancel()
}
