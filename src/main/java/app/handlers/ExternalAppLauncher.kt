/*
 * Opens a user-chosen external app once the worker service has started, in the way set by
 * actionOnServiceStart. A start is seen either through SabreAltStartupDoneEvent or, when
 * alternativeSabreStartup is off, through a status change that finds the service running. Each
 * mode is a small function object run on a fresh thread, and each of them calls launchApp, which
 * builds the launch intent and adds the flags for that mode.
 */
package app.handlers

import android.content.Intent
import android.os.Build
import app.lifecycle.BaseEventHandler
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import com.privobex.app.events.types.sabre.SabreAltStartupDoneEvent
import com.privobex.app.events.types.state.WorkerServiceStatusChangeEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.general.SVActionOnServiceStart.Value
import com.privobex.app.ui.main_activity.MainActivity

class ExternalAppLauncher(val activity: MainActivity) : BaseEventHandler() {
	override fun onEvent(event: Event) {
		when (event) {
			is SabreAltStartupDoneEvent -> {
				launchExternalAppOnStartup()
			}
			is WorkerServiceStatusChangeEvent -> {
				// With alternativeSabreStartup on, the launch waits for SabreAltStartupDoneEvent
				// instead, so status changes are ignored here.
				if (
					WorkerService.isRunning() &&
					!AppSettings.crowdSourced.advanced.alternativeSabreStartup.value
				) {
					launchExternalAppOnStartup()
				}
			}
			else -> logUnprocessed(event)
		}
	}

	private fun launchExternalAppOnStartup() {
		// Nothing is launched below Android 12L (S_V2), or when no package name is stored.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
			return
		}
		val externalAppPackage = AppSettings.general.externalAppPackageName.value
		if (externalAppPackage.isEmpty()) {
			return
		}
		when (AppSettings.general.actionOnServiceStart.value) {
			Value.PRELOAD -> runInBackground(PreloadLaunchAction(this, externalAppPackage))
			Value.SPLIT_SCREEN_FIRST -> {
				if (!MainActivity.debugLockFlag) {
					runInBackground(SplitScreenFirstLaunchAction(this, externalAppPackage))
				}
			}
			Value.SPLIT_SCREEN_SECOND -> {
				if (!MainActivity.debugLockFlag) {
					runInBackground(SplitScreenSecondLaunchAction(this, externalAppPackage))
				}
			}
			Value.FOREGROUND -> runInBackground(ForegroundLaunchAction(this, externalAppPackage))
			Value.FOREGROUND_PIP -> {
				runInBackground(ForegroundPipLaunchAction(this, externalAppPackage))
			}
			else -> {
				// Do nothing
			}
		}
	}

	/**
	 * Each action runs on its own thread because the actions sleep between launches and would
	 * otherwise block the calling thread.
	 */
	private fun runInBackground(action: (activity: MainActivity) -> Unit) {
		Thread { action(activity) }.start()
	}

	override fun getSlots() = listOf(
		ClassReceiverSlot(SabreAltStartupDoneEvent::class, QueueType.MEDIUM),
		ClassReceiverSlot(WorkerServiceStatusChangeEvent::class, QueueType.MEDIUM),
	)

	companion object {
		fun launchApp(handler: ExternalAppLauncher, packageName: String, clearTop: Boolean = false, newSplitScreen: Boolean = false) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				with(handler.activity) {
					// getLaunchIntentForPackage returns null when the package has no launch
					// activity, and then nothing is started; below Android N the whole method does
					// nothing.
					val intent = packageManager.getLaunchIntentForPackage(packageName)
					intent?.let {
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						if (clearTop) {
							it.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT)
						}
						if (newSplitScreen) {
							it.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
						}
						startActivity(it)
					}
				}
			}
		}
	}
}
