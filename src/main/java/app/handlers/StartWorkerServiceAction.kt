/*
 * Starts WorkerService from MainActivity once location permission is approved.
 */
package app.handlers

import android.content.Intent
import android.os.Build
import com.privobex.app.service.WorkerService

class StartWorkerServiceAction(
	private val handler: BackButtonController,
) : () -> Unit {
	override fun invoke() {
		with (handler.activity) {
			val intent = Intent(this, WorkerService::class.java)
			// From Android O on, startForegroundService is used, which obliges the service to call
			// startForeground soon after it starts.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(intent)
			} else {
				startService(intent)
			}
		}
	}
}
