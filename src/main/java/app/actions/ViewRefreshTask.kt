package app.actions

import android.view.View
import app.sabre.SabreDiscoveryController
import com.privobex.app.ui.main_activity.views.fluid.FluidAnnunciatorView
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.FluidBottomCardView

/**
 * Main-screen view refreshes keyed by kind, run on the UI thread.
 * 5 = SABRE plugin discovery, run on its own thread;
 * 4 = bottom card: hidden while the action card shows a page, shown otherwise;
 * 7 = annunciator: shown while the worker service runs and any of the GPS, aircraft, crowd-sourced
 * or Bluetooth statuses is red or yellow.
 */
class ViewRefreshTask(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            4 -> {
                val card = target as FluidBottomCardView
                card.visibility = if (card.activity.viewModel.viewLockController.liveData.value.value == null) View.VISIBLE else View.GONE
            }
            5 -> (target as SabreDiscoveryController).discoverPlugins()
            7 -> {
                val view = target as FluidAnnunciatorView
                val activity = view.activity
                val statuses = listOf(
                    activity.gpsStatusVis,
                    activity.aircraftFetcherStatusVis,
                    activity.crowdsourcedFetcherStatusVis,
                    activity.bluetoothStatusVis,
                )
                val alerting = statuses.any { FluidAnnunciatorView.isAlertColor(it.color) }
                view.visibility = if (activity.isWorkerServiceRunning && alerting) View.VISIBLE else View.GONE
            }
            else -> throw IllegalArgumentException("Unknown view refresh $kind")
        }
    }
}
