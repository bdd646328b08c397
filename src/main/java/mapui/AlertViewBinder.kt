/*
 * Stateless function object that binds an alert onto any AlertBound view.
 */
package mapui

import app.alert.ui.AlertBound
import com.privobex.app.support.alerts.Alert

object AlertViewBinder : (AlertBound, Alert) -> Unit {
    override fun invoke(view: AlertBound, alert: Alert) {
        view.bindAlert(alert)
    }
}
