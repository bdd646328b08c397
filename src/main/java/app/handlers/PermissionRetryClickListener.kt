/*
 * Backs the retry button of the no-server dialog by repeating the fine location request with the
 * same approve and reject actions, without checking the server settings again.
 */
package app.handlers

import android.Manifest
import android.content.DialogInterface
import app.alerts.PermissionGuard

class PermissionRetryClickListener(private val handler: BackButtonController) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface, whichButton: Int) {
		PermissionGuard.requestPermission(
			handler.activity,
			Manifest.permission.ACCESS_FINE_LOCATION,
			null,
			onApprove = StartWorkerServiceAction(handler),
			onReject = LocationPermissionResultHandler(handler)
		)
	}
}
