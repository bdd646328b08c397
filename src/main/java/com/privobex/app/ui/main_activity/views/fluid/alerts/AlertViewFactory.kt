/*
 * Builds an AlertItemView for an alert, using the list view's context and the normal layout style,
 * and sets the view's alert id, layout and alert.
 */
package com.privobex.app.ui.main_activity.views.fluid.alerts

import app.alert.ui.AlertItemView
import com.privobex.app.support.alerts.Alert

class AlertViewFactory(
    private val view: FluidAlertsListView
) : (Alert) -> AlertItemView {


    override fun invoke(alert: Alert): AlertItemView {
        val context = view.context
        val layout = AlertItemView.LayoutStyle.NORMAL

        val result = AlertItemView(context).also {
            it.alertId = alert.id
            it.hwrLayout = layout
            it.alert = alert
        }
        return result
    }

}
