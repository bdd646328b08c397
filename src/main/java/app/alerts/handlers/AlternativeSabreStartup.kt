/*
 * Launches an activity in another app, named by the discovery controller's bound state, when the
 * alternative startup setting is on; otherwise it reports that this startup path is finished by
 * submitting a done event. Destroy sends the bound state's shutdown action with an empty payload,
 * but only while the controller is still bound.
 */
package app.alerts.handlers

import android.content.ComponentName
import android.content.Intent
import android.os.SystemClock
import app.accessibility.AppAccess
import app.sabre.SabreDiscoveryController
import com.privobex.app.events.types.sabre.SabreAltStartupDoneEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.MainActivity

class AlternativeSabreStartup : ServiceLifecycle {
    override fun destroy() {
        val controller = SabreDiscoveryController.getInstance()
        val _boundState = controller.state as? SabreDiscoveryController.ControllerState.BoundState
        if (_boundState != null) {
            controller.sendCommand(_boundState.shutdownAction, "")
        }
    }

    override fun start() {
        val _state = SabreDiscoveryController.getInstance().state
        val _boundState = _state as? SabreDiscoveryController.ControllerState.BoundState
        val activityName = _boundState?.token
        // Three things must all hold: a bound state, a non-null token to use as the activity class
        // name, and the setting switched on. If any one fails, the done event is submitted
        // instead.
        if (_boundState != null && activityName != null && AppSettings.crowdSourced.advanced.alternativeSabreStartup.value) {
            // Stores a time ten seconds (10000 ms) ahead of now on the elapsed-realtime clock,
            // which keeps counting through device sleep.
            MainActivity.lastLockEndTime = SystemClock.elapsedRealtime() + 10000
            Intent().apply {
                component = ComponentName(_boundState.packageName, activityName)
                putExtra("callback_app", "com.privobex.app")
                putExtra("callback_component", "com.privobex.app.ui.main_activity.MainActivity")
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                AppAccess.appContext.startActivity(this)
            }
        } else {
            SabreAltStartupDoneEvent().submit()
        }
    }
}
