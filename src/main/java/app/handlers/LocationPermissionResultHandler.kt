/*
 * Handles the result passed to the reject callback of the location request made by
 * BackButtonController and PermissionRetryClickListener. A true argument calls
 * AppUtils.showPermissionDialog with a message whose line breaks are turned into spaces. A false
 * argument shows a cancelable "Unable to start" dialog with the denied-location text.
 */
package app.handlers

import android.app.AlertDialog
import app.support.AppUtils
import com.privobex.app.R

class LocationPermissionResultHandler(private val handler: BackButtonController) : (Boolean) -> Unit {
	override fun invoke(isGranted: Boolean) {
		with(handler.activity) {
			if (isGranted) {
				AppUtils.showPermissionDialog(handler.activity, "Highway Radar doesn't have access to device location, which is critical for running\nthe application. To continue, please go to the application page in the system \nsettings, select \"Permissions\", and choose \"Allow all the time\" or \n\"Allow only while using the app\" for the \"Location\" permission."
					.replace("\n", " ").trim())
			} else {
				AlertDialog.Builder(handler.activity)
					.setTitle("Unable to start")
					.setMessage(resources.getString(R.string.location_permission_denied_error))
					.setPositiveButton("Ok", OkClickListener())
					.setIconAttribute(android.R.attr.alertDialogIcon)
					.setCancelable(true)
					.show()
			}
		}
	}
}
