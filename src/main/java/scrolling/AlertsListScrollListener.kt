package scrolling

import android.view.View
import app.alerts.handlers.DispatchRunnable
import app.bugreport.ExpandStateController.ExpandState
import com.privobex.app.ui.main_activity.views.fluid.alerts.FluidAlertsListScrollView

/**
 * Keeps the collapsed alerts list at its top: a scroll while the card is collapsed is undone with a
 * smooth scroll back (DispatchRunnable kind 4). The expanded list scrolls freely.
 */
class AlertsListScrollListener(private val scrollView: FluidAlertsListScrollView) : View.OnScrollChangeListener {
    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (scrollY == 0) return
        val state = scrollView.activity.viewModel.expandStateController.publicState.value
        if (state == ExpandState.COLLAPSED) {
            scrollView.post(DispatchRunnable(scrollView, 4))
        }
    }
}
