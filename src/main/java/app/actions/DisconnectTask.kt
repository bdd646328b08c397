package app.actions

import android.view.View
import app.altelio.DriverInfoProvider
import com.privobex.app.service.WorkerService
import com.privobex.app.ui.main_activity.views.NoGpsView

/**
 * Tasks keyed by kind. 4 = no-GPS placeholder: shown while the worker service runs and no driver
 * info (no GPS fix) exists yet, hidden otherwise.
 */
class DisconnectTask(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            4 -> {
                val view = target as NoGpsView
                view.visibility = if (WorkerService.isRunning() && DriverInfoProvider.current() == null) View.VISIBLE else View.GONE
            }
            else -> throw IllegalArgumentException("Unknown task $kind")
        }
    }
}
