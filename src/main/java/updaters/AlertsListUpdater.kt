package updaters

import android.view.View
import com.privobex.app.support.alerts.Alert
import com.privobex.app.ui.main_activity.views.fluid.alerts.FluidAlertsCard

/**
 * Alerts card updates keyed by kind. 1 = the card shows only while at least one alert has a list
 * item ([alerts] holds just those).
 */
class AlertsListUpdater(private val kind: Int, private val target: Any, private val alerts: List<Alert>) : Runnable {
    override fun run() {
        when (kind) {
            1 -> (target as FluidAlertsCard).visibility = if (alerts.isEmpty()) View.GONE else View.VISIBLE
            else -> throw IllegalArgumentException("Unknown alerts list update $kind")
        }
    }
}
