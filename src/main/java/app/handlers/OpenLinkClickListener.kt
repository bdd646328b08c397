/*
 * Opens the address in AppConstants.basicHelpUrl with an ACTION_VIEW intent, in a new task and
 * with NO_USER_ACTION set, when the no-server dialog's more-information button is pressed.
 */
package app.handlers

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import app.support.AppConstants

class OpenLinkClickListener(private val handler: BackButtonController) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface, whichButton: Int) {
		Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.basicHelpUrl)).apply {
			flags = Intent.FLAG_ACTIVITY_NO_USER_ACTION or Intent.FLAG_ACTIVITY_NEW_TASK
		}.let {
			handler.activity.startActivity(it)
		}
	}
}
