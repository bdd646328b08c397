/*
 * Runs one deferred job picked by kind. Kind 0 reads a service intent and switches to or launches
 * an external package. Kind 1 tells a settings store that a key changed. Any other kind plays a
 * flash light sequence and then disables its test group. The two arguments are cast to the types
 * each kind needs, so a mismatched pair throws ClassCastException when run, and the suspending
 * branches block the running thread through runBlocking.
 */
package app.accessibility

import android.content.Intent
import android.os.SystemClock
import app.alerts.FlashLightCoroutine
import app.alerts.FlashLightSequence
import app.settings.SettingsStore
import app.settings.prefs.FlashLightTestGroup
import app.support.AppConstants
import app.support.AppUtils
import com.privobex.app.HwrAccessibilityService
import com.privobex.app.ui.main_activity.MainActivity
import kotlinx.coroutines.runBlocking
import java.util.concurrent.CancellationException

/**
 * Runnable for one-shot dispatch tasks.
 * kind: 0=HwrAccessibilityService Intent dispatch (intent, service)
 *       1=SettingsStore notifyChanged (store, key)
 *       2=FlashLightSequence coroutine (sequence, testGroup)
 */
class IntentDispatchTask(
    private val kind: Int,
    private val first: Any,
    private val second: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val intent = first as android.content.Intent
                val service = second as HwrAccessibilityService
                runBlocking {
                    try {
                        // Preloading passes the package name on even when the extra is absent and
                        // falls back to empty; only the launch action rejects an empty name.
                        if (intent.action == AppConstants.preloadExternalAppAction) {
                            val pkgName = intent.getStringExtra(AppConstants.extraPackageName) ?: ""
                            service.switchToExternalApp(pkgName)
                        } else if (intent.action == AppConstants.launchExternalAppAction) {
                            val pkgName = intent.getStringExtra(AppConstants.extraPackageName) ?: ""
                            if (pkgName.isEmpty()) {
                                // Caught below and shown to the user as a toast rather than
                                // propagated.
                                throw HwrAccessibilityService.LaunchFailedException(
                                    "The external application is not set or was uninstalled"
                                )
                            }
                            // A missing or unrecognised mode matches no branch, so nothing is
                            // launched and no error is shown.
                            when (intent.getStringExtra(AppConstants.extraLaunchMode)) {
                                "foreground" -> service.launchPackage(pkgName, true, false)
                                "split_first" -> service.launchAndReturn(pkgName)
                                "split_second" -> service.launchFromRecents(pkgName)
                                "foreground_pip" -> {
                                    // Sets the timestamp 10000 ms ahead on the elapsedRealtime
                                    // clock, before the launch call is made.
                                    MainActivity.lastLockStartTime =
                                        SystemClock.elapsedRealtime() + 10000
                                    service.launchPackage(pkgName, false, false)
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // Cancellation is rethrown so runBlocking ends as cancelled instead of
                        // logging it and showing a toast.
                        if (e is CancellationException) throw e
                        AppUtils.logErrorWithCause("HwrAccessibilityService", "Exception", e)
                        service.showToast(e.message ?: "Unknown error")
                    }
                }
            }
            1 -> {
                val store = first as SettingsStore
                val key = second as String
                store.notifyChanged(key)
            }
            else -> {
                val sequence = first as FlashLightSequence
                val testGroup = second as FlashLightTestGroup
                val coroutine = FlashLightCoroutine(sequence)
                runBlocking { coroutine(this) }
                // Reached only if the sequence returns normally; an exception from it leaves the
                // test group enabled.
                testGroup.enabled = false
            }
        }
    }
}
