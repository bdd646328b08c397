/*
 * Launches the external app with LAUNCH_ADJACENT, which launchApp sets for its clearTop option, so
 * it can open beside the current activity.
 */
package app.handlers

import app.handlers.ExternalAppLauncher.Companion.launchApp
import com.privobex.app.ui.main_activity.MainActivity

class SplitScreenSecondLaunchAction(private val handler: ExternalAppLauncher, private val externalAppPackage: String) : (MainActivity) -> Unit {
	override fun invoke(activity: MainActivity) {
		launchApp(handler, externalAppPackage, clearTop = true)
	}
}
