/*
 * Reacts to requests to start the worker service and to back presses while that service runs. A
 * start request goes ahead only if a server host is set or the adjusted useSabre setting is true.
 * It then asks for fine location permission, with StartWorkerServiceAction on approval and
 * LocationPermissionResultHandler on rejection. Otherwise it shows an error dialog whose retry
 * button repeats that same permission request. Back presses are consumed only while WorkerService
 * reports running, and the stored backButtonAction setting chooses between asking,
 * picture-in-picture, shutdown and backgrounding.
 */
package app.handlers

import android.Manifest
import android.app.AlertDialog
import android.os.Build
import app.alerts.PermissionGuard
import app.components.BackPressHandler
import app.lifecycle.BaseEventHandler
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.settings.SettingsStore
import com.privobex.app.R
import com.privobex.app.events.types.state.StartServiceRequestEvent
import com.privobex.app.events.types.state.StopServiceRequestEvent
import com.privobex.app.events.types.ui.StartPipRequestEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.general.SVBackButtonAction.Value
import com.privobex.app.ui.main_activity.MainActivity

class BackButtonController(val activity: MainActivity) : BaseEventHandler(), BackPressHandler {
	override val priority = 10

	override fun onEvent(event: Event) {
		when (event) {
			is StartServiceRequestEvent -> {
				val settingsStore = SettingsStore.getInstance()
				if (
					AppSettings.crowdSourced.serverHost.value.isNotEmpty()
					|| AppSettings.crowdSourced.useSabre.getAdjustedValue(settingsStore)
				) {
					PermissionGuard.requestPermission(
						activity,
						Manifest.permission.ACCESS_FINE_LOCATION,
						null,
						onApprove = StartWorkerServiceAction(this),
						onReject = LocationPermissionResultHandler(this)
					)
				} else {
					// The dialog is built inside runOnUiThread so it is shown on the UI thread,
					// whatever thread delivers the event.
					activity.runOnUiThread {
						AlertDialog.Builder(activity)
							.setTitle(R.string.error)
							.setMessage(R.string.no_server_selected_error)
							.setPositiveButton(R.string.more_information_long, OpenLinkClickListener(this))
							.setNegativeButton(R.string.retry, PermissionRetryClickListener(this))
							.setIconAttribute(android.R.attr.alertDialogIcon)
							.setCancelable(true)
							.show()
					}
				}
			}
			else -> logUnprocessed(event)
		}
	}

	/**
	 * Only StartServiceRequestEvent is subscribed, on the REALTIME queue, so any other event
	 * reaching onEvent is just logged as unprocessed.
	 */
	override fun getSlots() = listOf(
		ClassReceiverSlot(StartServiceRequestEvent::class, QueueType.REALTIME)
	)

	/**
	 * Returning true marks the press as handled; false, when the service is not running, leaves
	 * the activity to its default back handling.
	 */
	override fun handleBackPress(): Boolean {
		if (WorkerService.isRunning()) {
			when (AppSettings.general.backButtonAction.value) {
				Value.ASK -> {
					with(AlertDialog.Builder(activity)) {
						setTitle(R.string.back_button_dialog_title)
						setMessage(R.string.back_button_dialog_message)
						// The picture-in-picture choice is offered only on Android O and later.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							setNeutralButton(R.string.back_button_dialog_button_pip, NeutralButtonClickListener())
						}
						setPositiveButton(R.string.back_button_dialog_button_shutdown, StopServiceClickListener(this@BackButtonController))
						setNegativeButton(R.string.back_button_dialog_button_background, CancelClickListener(this@BackButtonController))
						setIconAttribute(android.R.attr.alertDialogIcon)
						show()
					}
				}
				Value.PIP -> {
					// Below Android O this case does nothing, yet true is still returned, so the
					// press is consumed.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						StartPipRequestEvent().submit()
					}
				}
				Value.SHUTDOWN -> {
					StopServiceRequestEvent().submit()
					// The stop request is submitted before the default back handling runs.
					activity.callSuperOnBackPressed()
				}
				Value.BACKGROUND -> activity.callSuperOnBackPressed()
			}
			return true
		}
		return false
	}
}
