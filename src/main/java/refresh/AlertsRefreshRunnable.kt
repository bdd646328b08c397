package refresh

import android.view.View
import app.alert.ui.AlertItemView
import app.alerts.handlers.AlertsRepository
import app.bugreport.ExpandStateController.ExpandState
import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.views.fluid.alerts.AlertViewBinder
import com.privobex.app.ui.main_activity.views.fluid.alerts.AlertViewFactory
import com.privobex.app.ui.main_activity.views.fluid.alerts.FluidAlertsExpandButton
import com.privobex.app.ui.main_activity.views.fluid.alerts.FluidAlertsListView
import com.privobex.app.ui.main_activity.views.fluid.alerts.HasListItemPredicate
import com.privobex.app.ui.main_activity.views.fluid.alerts.LayoutRefresher
import com.privobex.app.ui.main_activity.views.fluid.alerts.syncChildViews

/**
 * Rebuilds the alerts list on the UI thread: one item per alert that has a list item, then opens
 * the arrows that fit above the collapsed-list barrier (all of them while the card is expanded) and
 * closes the rest. The expand button shows "hidden/total" while any arrow is hidden or the card is
 * expanded. With [force] the heights jump to their targets instead of animating.
 */
class AlertsRefreshRunnable(private val view: FluidAlertsListView, private val force: Boolean) : Runnable {
    override fun run() {
        view.syncChildViews(
            items = AlertsRepository.alerts,
            filter = HasListItemPredicate,
            bind = AlertViewBinder,
            create = AlertViewFactory(view),
            remove = LayoutRefresher,
        )

        val children = (0 until view.childCount).map { view.getChildAt(it) }
            .filterIsInstance<AlertItemView>()
            .filter { !it.dismissed }
        val state = view.activity.viewModel.expandStateController.publicState.value
        val isExpanded = state == ExpandState.EXPANDED || state == ExpandState.EXPANDING

        // Before the barrier is laid out the fit is unknown, and every arrow is shown.
        val fits = view.computeArrowVisibility(AppSettings.display.maxArrows.value, children, isExpanded)
            ?: children.map { it to true }
        for ((item, fit) in fits) {
            if (force || item.expanded != fit) {
                item.expanded = fit
                if (force) item.showImmediately() else item.updateHeight()
            }
        }

        val hidden = fits.count { !it.second }
        view.hadFitBefore = hidden == 0
        view.activity.findViewById<FluidAlertsExpandButton>(R.id.alertsExpandButton)?.let {
            it.hiddenCount = hidden to fits.size
            it.visibility = if (hidden > 0 || (isExpanded && fits.isNotEmpty())) View.VISIBLE else View.GONE
        }
    }
}
