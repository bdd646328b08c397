/*
 * Starts ProxyActivity in a new task with LAUNCH_ADJACENT, waits one second, and opens the
 * external app with NO_USER_ACTION. It then finishes MainActivity and removes its task.
 */
package app.handlers

import android.content.Intent
import app.handlers.ExternalAppLauncher.Companion.launchApp
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.ui.proxy_activity.ProxyActivity

class SplitScreenFirstLaunchAction(private val handler: ExternalAppLauncher, private val externalAppPackage: String) : (MainActivity) -> Unit {
	override fun invoke(activity: MainActivity) {
		val proxyIntent = Intent(handler.activity, ProxyActivity::class.java).apply {
			addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT)
		}
		with(handler.activity) {
			startActivity(proxyIntent)
			// The one-second wait runs on the background thread from runInBackground and gives the
			// proxy activity time to open before the external app is launched.
			Thread.sleep(1000)
			launchApp(handler, externalAppPackage, newSplitScreen = true)
			finishAndRemoveTask()
		}
	}
}
