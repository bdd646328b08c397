/*
 * Extracts an alert's nullable screen flasher request, so mapNotNull drops alerts without one.
 */
package app.alerts.handlers

import com.privobex.app.support.alerts.Alert
import com.privobex.app.support.alerts.ScreenFlasherRequest

object AlertToScreenFlasherRequest : Function1<Alert, ScreenFlasherRequest?> {
    override fun invoke(alert: Alert) = alert.screenFlasherRequest
}
