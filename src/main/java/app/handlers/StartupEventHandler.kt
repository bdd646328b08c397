/*
 * After startup finishes, syncs discovery state and, if the stored lock end time is still ahead of
 * now, resets it and submits SabreAltStartupDoneEvent.
 */
package app.handlers

import android.os.SystemClock
import app.components.ActivityCallbacks
import app.sabre.SabreDiscoveryController
import com.privobex.app.events.types.sabre.SabreAltStartupDoneEvent
import com.privobex.app.ui.main_activity.MainActivity

class StartupEventHandler(activity: MainActivity) : ActivityCallbacks {
    override fun onStartupDone() {
        SabreDiscoveryController.getInstance().syncState()
        val currentTimestamp = SystemClock.elapsedRealtime()

        // elapsedRealtime is never negative, so once reset to 0 this branch stays off until
        // lastLockEndTime is set again.
        if (currentTimestamp < MainActivity.lastLockEndTime) {
            MainActivity.lastLockEndTime = 0L
            SabreAltStartupDoneEvent().submit()
        }
    }
}
