/*
 * Runs one of eight actions chosen by kind. Kinds 1–7 each cast target to one type, and every
 * other kind, including 0, treats target as a String and shows it as a short toast. Kind 1 pushes
 * the manager's lock onto the registry's held-lock list and checks lock order against the previous
 * top. It then disconnects when no sessions remain and logs any hold that lasts longer than 0.3 s.
 * The remaining kinds set view visibility, publish a clamped value, or switch from ProxyActivity
 * to MainActivity.
 */
package app.tasks2

import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import app.accessibility.AppAccess
import app.alerts.handlers.AlertsRepository
import app.ble.V1ConnectionManager
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.altelio.DriverInfoProvider
import app.bugreport.ThrottledSizeTracker
import com.privobex.app.R
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.ui.main_activity.views.NoAlertsView
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.hidden.FluidBcHiddenPartView
import com.privobex.app.ui.main_activity.views.fluid.widgets.service_status.FluidServiceStatusBluetoothView
import com.privobex.app.ui.proxy_activity.ProxyActivity
import com.privobex.app.ui.v1_activity.settings.V1SettingsButtonPushView

class UiTaskRunner(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val manager = target as V1ConnectionManager
                val lock = manager.lock
                // The !! makes a missing held-lock list throw before any locking happens.
                val heldLocks = LockRegistry.heldLocks.get()!!
                val previous = heldLocks.lastOrNull()
                // Order is checked only against a different lock on top, so re-entering the same
                // lock is not checked.
                if (previous != null && lock !== previous) {
                    LockLogger.checkOrder(previous.registry, lock.registry)
                }
                // The lock is pushed before waiting on the monitor and popped in finally, so the
                // list stays balanced even if the disconnect throws.
                heldLocks.add(lock)
                val startTime = SystemClock.elapsedRealtime()
                try {
                    synchronized(lock) {
                        // The disconnect happens only when no session ids remain, and pending
                        // delayed callbacks are dropped first.
                        if (manager.sessionIds.isEmpty()) {
                            manager.delayHandler.removeCallbacksAndMessages(null)
                            val hwrClient = manager.connection
                            if (hwrClient != null) hwrClient.disconnect()
                        }
                    }
                } finally {
                    // The elapsed time includes waiting for the monitor. For example, 450 ms gives
                    // 0.45, which exceeds 0.3 and logs "took 0.450s".
                    val seconds = ((SystemClock.elapsedRealtime() - startTime) / 1000.0)
                    heldLocks.removeLast()
                    if (seconds > 0.3) {
                        LockLogger.slowLock(lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds))
                    }
                }
            }
            2 -> {
                val noAlertsView = target as NoAlertsView
                if (WorkerService.isRunning()) {
                    val allAlerts = AlertsRepository.alerts
                    // The view is visible only when the service is running, no alert has a list
                    // item, and current driver info exists. Otherwise it is GONE.
                    val noListedAlerts = allAlerts.none { it.listItem != null }
                    if (noListedAlerts) {
                        noAlertsView.visibility = if (DriverInfoProvider.Companion.current() == null) View.GONE else View.VISIBLE
                    } else {
                        noAlertsView.visibility = View.GONE
                    }
                } else {
                    noAlertsView.visibility = View.GONE
                }
            }
            3 -> {
                val fluidBcHiddenPartView = target as FluidBcHiddenPartView
                val hasProfiles = AppSettings.profiles.profilesIds.value.isNotEmpty()
                val view = fluidBcHiddenPartView.findViewById<View>(R.id.profilesScrollView)
                // The scroll view and its label both follow hasProfiles. A view that findViewById
                // cannot find is skipped.
                view?.visibility = if (hasProfiles) View.VISIBLE else View.GONE
                val view2 = fluidBcHiddenPartView.findViewById<View>(R.id.labelProfiles)
                view2?.visibility = if (hasProfiles) View.VISIBLE else View.GONE
            }
            4 -> {
                val fluidServiceStatusBluetoothView = target as FluidServiceStatusBluetoothView
                val v1ConnectionData = fluidServiceStatusBluetoothView.activity.viewModel.v1Connection
                // Visibility follows whether the view model's V1 connection currently holds a
                // connection object.
                fluidServiceStatusBluetoothView.visibility = if (v1ConnectionData.connection != null) View.VISIBLE else View.GONE
            }
            5 -> {
                val throttledSizeTracker = target as ThrottledSizeTracker
                // lastPublished is clamped to the range 0 to 1 before being written, so 1.4
                // becomes 1 and -0.2 becomes 0.
                val floorToPercent = throttledSizeTracker.lastPublished.coerceIn(0f, 1f)
                throttledSizeTracker.max.value = floorToPercent
            }
            6 -> {
                val proxyActivity = target as ProxyActivity
                proxyActivity.startActivity(Intent(proxyActivity, MainActivity::class.java))
                // finish removes ProxyActivity, so only MainActivity remains from this hand-off.
                proxyActivity.finish()
            }
            7 -> {
                val v1SettingsButtonPushView = target as V1SettingsButtonPushView
                V1SettingsButtonPushView.updateEnabled(v1SettingsButtonPushView)
            }
            else -> {
                val toast = target as String
                // The toast uses the application context, so this branch needs no activity.
                Toast.makeText(AppAccess.appContext, toast, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
