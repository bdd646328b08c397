/*
 * Launches the external app, waits one second on the worker thread, then launches this app's own
 * package again with NO_USER_ACTION, bringing it back in front of the external one.
 */
package app.handlers

import app.handlers.ExternalAppLauncher.Companion.launchApp
import com.privobex.app.ui.main_activity.MainActivity

class PreloadLaunchAction(private val handler: ExternalAppLauncher, private val externalAppPackage: String) : (MainActivity) -> Unit {
	override fun invoke(activity: MainActivity) {
		launchApp(handler, externalAppPackage)
		Thread.sleep(1000)
		launchApp(handler, handler.activity.packageName, newSplitScreen = true)
	}
}
