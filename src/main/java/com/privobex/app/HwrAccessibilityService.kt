/*
 * Tracks the foreground window through window-state-change events and launches apps, optionally
 * waiting for a package to reach the front or placing it in split screen. onAccessibilityEvent
 * stores each change in lastWindow and resumes any coroutine parked in awaitWindowChange through
 * pendingWindowContinuation. waitForPackage and switchToExternalApp rely on that handoff.
 * onServiceConnected registers a receiver for the preload and launch actions, sets the running
 * flag and posts a status event, and onDestroy reverses these steps.
 */
package com.privobex.app

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.AccessibilityServiceInfo
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.view.accessibility.AccessibilityEvent
import app.accessibility.AppAccess
import app.accessibility.IntentDispatchTask
import app.settings.binders.DeferredAction
import app.support.AppConstants
import app.support.AppUtils.logErrorWithCause
import app.support.AppUtils.logInfo
import com.privobex.app.events.types.state.AccessibilityServiceStatusChangeEvent
import com.privobex.app.ui.main_activity.MainActivity
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class HwrAccessibilityService : AccessibilityService() {
    companion object {
        /**
         * Set true on connect and false on destroy so other code can check whether the service is
         * live; it is a plain field with no synchronization.
         */
        var running = false
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        // Below API 24 every event is ignored, so lastWindow stays null and waiting coroutines end
        // only by timeout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }
        if (event == null) {
            return
        }
        if (event.packageName == null || event.className == null) {
            return
        }
        // The service info set on connect already limits delivery to this event type.
        if (event.eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            lastWindow = event.packageName.toString() to event.className.toString()
            // The continuation is cleared before it is resumed, so a second event cannot resume
            // the same continuation again, which would throw.
            pendingWindowContinuation?.also { c ->
                pendingWindowContinuation = null
                c.resume(event.packageName.toString() to event.className.toString())
            }
        }
    }

    override fun onInterrupt() {
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        val filter = IntentFilter()
        filter.addAction(AppConstants.preloadExternalAppAction)
        filter.addAction(AppConstants.launchExternalAppAction)
        // From API 33 a runtime receiver must declare its export state; NOT_EXPORTED keeps
        // broadcasts from other apps from reaching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
        // Assigning serviceInfo at runtime replaces the configured settings: window state changes
        // only, generic feedback, and events from views not marked important.
        serviceInfo = AccessibilityServiceInfo().also { serviceXml ->
            serviceXml.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
            serviceXml.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC
            serviceXml.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS
        }
        running = true
        AccessibilityServiceStatusChangeEvent().submit()
    }

    override fun onDestroy() {
        super.onDestroy()
        running = false
        AccessibilityServiceStatusChangeEvent().submit()
        // Unregistering throws if the receiver was never registered, for example when
        // onServiceConnected did not run. Such errors are logged, while coroutine cancellation is
        // still rethrown.
        try {
            unregisterReceiver(receiver)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            logErrorWithCause(this, "Exception suppressed", e)
        }
    }

    /**
     * Most recent (package, class) pair seen in a window state change; it is null until the first
     * event.
     */
    private var lastWindow: Pair<String, String>? = null

    /**
     * Returns early with a toast when the package has no launch intent. When useMultiWindow
     * applies it takes precedence over setFlags, so only LAUNCH_ADJACENT is added. With waitLaunch
     * set, a package that is not in front within 3000 ms raises LaunchFailedException.
     */
    suspend fun launchPackage(packageName: String, waitLaunch: Boolean, setFlags: Boolean, useMultiWindow: Boolean = false) {
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
        if (launchIntent == null) {
            showToast("Package $packageName isn't installed")
            return
        }
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (useMultiWindow && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT)
        } else if (setFlags) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
        }
        startActivity(launchIntent)
        if (waitLaunch) {
            if (!waitForPackage(packageName, 3000)) {
                throw LaunchFailedException("Failed to start the application $packageName")
            }
        }
    }

    /**
     * Returns true at once if the last seen window already belongs to the package. The deadline
     * uses elapsedRealtime: a timeout of 3000 started at 10000 ms ends at 13000, so a wait
     * starting at 12500 gets 500 ms.
     */
    suspend fun waitForPackage(packageName: String, timeout: Long): Boolean {
        lastWindow?.also { if (it.first == packageName) return true }
        val terminateInstant = SystemClock.elapsedRealtime() + timeout
        val loggedExceptionMessages = LinkedHashSet<String>()
        val lastState: String? = null
        while (true) {
            val remainingTime = terminateInstant - SystemClock.elapsedRealtime()
            if (remainingTime <= 0) {
                return false
            }
            // A timed-out wait returns null and loops back, where the remaining-time check returns
            // false. Other errors are logged once per distinct message, up to 10 messages, so a
            // repeating failure cannot flood the log or the crash reporter.
            val event = try {
                awaitWindowChange(remainingTime) ?: continue
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                val message = e.message ?: e.toString()
                if (loggedExceptionMessages.size < 10 && !loggedExceptionMessages.contains(message)) {
                    loggedExceptionMessages.add(message)
                    logErrorWithCause("flow", "Exception in async infinite loop", e)
                    PrivoBexApplication.crashReporter.logException(e)
                }
                continue
            }
            val (newPackage, newClass) = event
            if (newPackage == packageName) {
                if (lastState != null && lastState != newClass) {
                    continue
                }
                return true
            }
        }
    }

    /**
     * Only one waiter is held at a time: a second awaitWindowChange overwrites this field, and the
     * first waiter can then end only by timeout.
     */
    private var pendingWindowContinuation: Continuation<Pair<String, String>>? = null

    // Suspends until the next window state change, or returns null when the timeout expires
    private suspend fun awaitWindowChange(timeout: Long): Pair<String, String>? {
        // The finally block clears the field after a resume, a timeout or a cancellation, so a
        // later event never resumes a finished coroutine.
        return try {
            withTimeout(timeout) {
                suspendCancellableCoroutine<Pair<String, String>> { continuation ->
                    pendingWindowContinuation = continuation
                }
            }
        } catch (e: TimeoutCancellationException) {
            null
        } finally {
            pendingWindowContinuation = null
        }
    }

    /**
     * Wraps a lambda so the receiver can be declared as a property; null intents are dropped.
     */
    private inner class CallbackReceiver(private val callback: (Intent) -> Unit) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            callback.invoke(intent)
        }
    }

    /**
     * Handler() binds to the looper of the thread that constructs it, which for a service is the
     * main thread, so toasts posted from any coroutine run there.
     */
    private val handler = Handler()

    fun showToast(text: String) {
        handler.post(DeferredAction(1, this, text))
    }

    /**
     * Each broadcast runs on its own thread so onReceive returns without blocking the main thread;
     * below API 24 broadcasts are ignored.
     */
    private val receiver = CallbackReceiver {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            logInfo("HwrAccessibilityService", "Received broadcast ${it.action}")
            Thread(IntentDispatchTask(0, it, this)).start()
        }
    }

    /**
     * Opens the target and waits until it is in front, toggles split screen, then relaunches this
     * app in the adjacent pane. Each 1000 ms delay gives the system time to finish one transition.
     * Nothing happens while debugLockFlag is set.
     */
    suspend fun launchAndReturn(packageName: String) {
        if (MainActivity.debugLockFlag) {
            return
        }
        launchPackage(packageName, waitLaunch = true, setFlags = true, useMultiWindow = false)
        delay(1000)
        performGlobalAction(AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN)
        delay(1000)
        launchPackage(AppAccess.appContext.packageName, waitLaunch = false, setFlags = true, useMultiWindow = true)
    }

    /**
     * Toggles split screen first, then launches the package into the adjacent pane without waiting
     * for it.
     */
    suspend fun launchFromRecents(packageName: String) {
        if (MainActivity.debugLockFlag) {
            return
        }
        performGlobalAction(AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN)
        delay(1000)
        launchPackage(packageName, waitLaunch = false, setFlags = true, useMultiWindow = true)
    }

    /**
     * Makes up to five one-second waits for window changes. Each observed window whose package is
     * not this app's brings this app back after a 500 ms pause. A timed-out wait skips that round.
     */
    suspend fun switchToExternalApp(externalApp: String) {
        if (externalApp.isEmpty()) {
            showToast("External application is not set")
            return
        }
        launchPackage(externalApp, waitLaunch = false, setFlags = true, useMultiWindow = false)
        var target: String? = null
        for (i in 0 until 5) {
            val event = awaitWindowChange(1000) ?: continue
            val (window, _) = event
            target = window
            delay(500)
            if (target != "com.privobex.app") {
                launchPackage("com.privobex.app", waitLaunch = false, setFlags = true, useMultiWindow = false)
            }
        }
    }

    /**
     * Raised by launchPackage when waitLaunch is set and the package does not come to the front in
     * time.
     */
    class LaunchFailedException(message: String) : Exception(message)
}
