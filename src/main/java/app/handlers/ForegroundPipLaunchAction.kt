/*
 * Launches the external app while MainActivity.lastLockStartTime is ten seconds past the current
 * elapsed realtime, then resets it to 0 after a one-second sleep; at 50,000 ms it reads 60,000 for
 * about a second.
 */
package app.handlers

import android.os.SystemClock
import app.handlers.ExternalAppLauncher.Companion.launchApp
import com.privobex.app.ui.main_activity.MainActivity

class ForegroundPipLaunchAction(private val handler: ExternalAppLauncher, private val externalAppPackage: String) : (MainActivity) -> Unit {
	override fun invoke(activity: MainActivity) {
		MainActivity.lastLockStartTime = SystemClock.elapsedRealtime() + 10000
		launchApp(handler, externalAppPackage)
		Thread.sleep(1000)
		MainActivity.lastLockStartTime = 0
	}
}
