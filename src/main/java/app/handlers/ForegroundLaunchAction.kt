/*
 * Launches the external app in a new task with NO_USER_ACTION, which launchApp adds for its
 * newSplitScreen option.
 */
package app.handlers

import app.handlers.ExternalAppLauncher.Companion.launchApp
import com.privobex.app.ui.main_activity.MainActivity

class ForegroundLaunchAction(private val handler: ExternalAppLauncher, private val externalAppPackage: String) : (MainActivity) -> Unit {
	override fun invoke(activity: MainActivity) {
		launchApp(handler, externalAppPackage, newSplitScreen = true)
	}
}
