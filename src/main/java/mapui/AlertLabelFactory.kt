/*
 * Turns an alert into a map label view. The view is built on the overlay view's context, gets the
 * alert's id and is then bound to the alert's data.
 */
package mapui

import app.alert.ui.AlertMapLabelView
import com.privobex.app.support.alerts.Alert
import com.privobex.app.ui.main_activity.views.fluid.map.FluidGMapAlertsLabelsOverlayView

class AlertLabelFactory(val overlayView: FluidGMapAlertsLabelsOverlayView) : (Alert) -> AlertMapLabelView {
    override fun invoke(alert: Alert): AlertMapLabelView {
        return AlertMapLabelView(overlayView.context).apply {
            alertId = alert.id
            bindAlert(alert)
        }
    }
}
