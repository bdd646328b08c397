/*
 * Function object that binds an alert onto an AlertBound view by passing it to bindAlert.
 */
package com.privobex.app.ui.main_activity.views.fluid.alerts

import app.alert.ui.AlertBound
import com.privobex.app.support.alerts.Alert

object AlertViewBinder : (AlertBound, Alert) -> Unit {

    override fun invoke(view: AlertBound, alert: Alert) {
        view.bindAlert(alert)
    }
}
