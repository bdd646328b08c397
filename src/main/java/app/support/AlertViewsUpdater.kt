/*
 * Keeps the AlertBound children of a ViewGroup in step with a list of alerts: syncAlerts drops
 * children whose alerts are gone, creates views for new alerts, reorders children to match the
 * list and can push each alert into its view. Filtering, creating, updating and removing are
 * injected functions.
 */
package app.support

import android.view.View
import android.view.ViewGroup
import app.alert.ui.AlertBound
import com.privobex.app.support.alerts.Alert

class AlertViewsUpdater(
    val parentView: ViewGroup,
    val checkIsApplicable: (Alert) -> Boolean,
    val updateViewAlert: (AlertBound, Alert) -> Unit,
    val createView: (Alert) -> AlertBound,
    val removeView: (ViewGroup, View) -> Unit
) {

    /**
     * Set at the end of each syncAlerts call; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var childViews: List<AlertBound>

    fun syncAlerts(alerts: List<Alert>, notifyUpdates: Boolean) {
        val parentView = parentView
        val alerts = alerts.filter(checkIsApplicable)
        // Children that are not AlertBound are skipped here, so they are never removed or
        // reordered.
        val childAlertViews = (0 until parentView.childCount).mapNotNull { parentView.getChildAt(it) as? AlertBound }
        val alertIds = alerts.map { it.id }.toSet()
        val staleViews = childAlertViews.filter { it.alertId !in alertIds }

        for (alertView in staleViews) {
            removeView(parentView, alertView as View)
        }

        val updatedChildViews = childAlertViews.filter { it.alertId in alertIds }
        val childAlertIds = updatedChildViews.map { it.alertId }.toSet()
        // Kept views come first, then views newly created for alerts that had no child, in alert
        // order.
        var viewsToSort = updatedChildViews + alerts.asSequence().filterNot(AlertIdInSetPredicate(childAlertIds)).map(AddAlertViewFunction(this))

        // Reordering runs only when the id order differs; e.g. children B, A with alerts A, B, C
        // give B, A, C, so A, B and C are each brought to front and end up last, in that order.
        if (viewsToSort.map { it.alertId } != alerts.map { it.id }) {
            val iterableAlertById = viewsToSort.associateBy {
                it.alertId
            }

            viewsToSort = alerts.map { iterableAlertById.getValue(it.id) }
            for (alert in viewsToSort) {
                parentView.bringChildToFront(alert as View)
            }
        }

        if (notifyUpdates) {
            val iterableById = alerts.associateBy { it.id }

            for (childView in viewsToSort) {
                // getValue cannot fail here, since every view in viewsToSort carries an id taken
                // from alerts.
                updateViewAlert(childView, iterableById.getValue(childView.alertId))
            }
        }

        childViews = viewsToSort
    }

    companion object {}
}
