/*
 * Extracts an alert's nullable vibration request, so mapNotNull drops alerts without one.
 */
package app.alerts.handlers

import com.privobex.app.support.alerts.Alert
import com.privobex.app.support.alerts.VibrationRequest

object AlertToVibrationRequest : Function1<Alert, VibrationRequest?> {
    override fun invoke(alert: Alert) = alert.vibrationRequest
}
