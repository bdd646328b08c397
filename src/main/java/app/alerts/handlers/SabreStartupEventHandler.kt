/*
 * Launches or preloads an external app when Sabre's alternative startup finishes, or when the
 * worker service starts running with alternative startup turned off. Both paths end in
 * launchExternalApp, which turns the configured start action into a broadcast and first calls
 * postToMainThread. Both methods run inside the same lock entry. Each pushes that entry onto the
 * held-lock list, checks lock order against the entry pushed before it, and logs any critical
 * section that takes longer than 0.3 seconds. Because postToMainThread runs inside
 * launchExternalApp's synchronized block, it re-enters a monitor the thread already holds.
 */
package app.alerts.handlers

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import com.privobex.app.HwrAccessibilityService
import com.privobex.app.events.types.sabre.SabreAltStartupDoneEvent
import com.privobex.app.events.types.state.WorkerServiceStatusChangeEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.general.SVActionOnServiceStart.Value

import app.accessibility.AppAccess
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.BaseSubscriber.Companion.logUnprocessed
import app.support.AppConstants
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry

class SabreStartupEventHandler : AlertHandlerBase() {
    companion object {
        /**
         * Lives in the companion object, so every instance builds its lock entry from this one
         * registry.
         */
        val mainLock = LockRegistry(this, "main")
    }

    /**
     * Passes mainLock as both arguments. The resulting entry is the monitor that both
     * launchExternalApp and postToMainThread synchronize on.
     */
    val lock: LockRegistry.LockEntry = LockFactory.createLock(mainLock, mainLock)

    override fun getSlots(): List<ClassReceiverSlot> {
        return listOf(
            ClassReceiverSlot(SabreAltStartupDoneEvent::class, QueueType.MEDIUM),
            ClassReceiverSlot(WorkerServiceStatusChangeEvent::class, QueueType.MEDIUM),
        )
    }

    /**
     * A SabreAltStartupDoneEvent always triggers a launch. A status change triggers one only when
     * the service reports running and the alternative-startup setting is off, so the two paths do
     * not both fire.
     */
    override fun handle(event: Event) {
        when (event) {
            is SabreAltStartupDoneEvent -> {
                launchExternalApp()
            }
            is WorkerServiceStatusChangeEvent -> {
                if (WorkerService.isRunning()) {
                    if (!AppSettings.crowdSourced.advanced.alternativeSabreStartup.value) {
                        launchExternalApp()
                    }
                }
            }
            else -> logUnprocessed(event)
        }
    }

    /**
     * Does nothing on API level 32 or higher. Below that, it broadcasts one intent for PRELOAD and
     * for each of the four launch modes, and sends nothing for any other value.
     */
    fun launchExternalApp() {
        val lock = this.lock
        // Track held locks for lock-order checks and time the critical section.
        val held = LockRegistry.heldLocks.get()!!
        val previous = held.lastOrNull()
        // The order check is skipped when the last held entry is this same lock. That happens when
        // postToMainThread is called from inside launchExternalApp.
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        held.add(lock)
        val start = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                if (Build.VERSION.SDK_INT < 32) {
                    val signature = AppSettings.general.externalAppPackageName.value
                    // An empty package name forces NONE, which matches the empty else branch, so
                    // no broadcast is sent.
                    val action = if (signature.isEmpty()) Value.NONE
                    else AppSettings.general.actionOnServiceStart.value

                    when (action) {
                        Value.PRELOAD -> {
                            val intent = Intent(AppConstants.preloadExternalAppAction)
                            // Runs before the extras are added. Re-entering the same monitor works
                            // because JVM monitors are reentrant.
                            postToMainThread()
                            intent.putExtra(AppConstants.extraPackageName, signature)
                            AppAccess.appContext.sendBroadcast(intent)
                        }
                        Value.SPLIT_SCREEN_FIRST -> {
                            val intent = Intent(AppConstants.launchExternalAppAction)
                            postToMainThread()
                            intent.putExtra(AppConstants.extraPackageName, signature)
                            intent.putExtra(AppConstants.extraLaunchMode, "split_first")
                            AppAccess.appContext.sendBroadcast(intent)
                        }
                        Value.SPLIT_SCREEN_SECOND -> {
                            val intent = Intent(AppConstants.launchExternalAppAction)
                            postToMainThread()
                            intent.putExtra(AppConstants.extraPackageName, signature)
                            intent.putExtra(AppConstants.extraLaunchMode, "split_second")
                            AppAccess.appContext.sendBroadcast(intent)
                        }
                        Value.FOREGROUND -> {
                            val intent = Intent(AppConstants.launchExternalAppAction)
                            postToMainThread()
                            intent.putExtra(AppConstants.extraPackageName, signature)
                            intent.putExtra(AppConstants.extraLaunchMode, "foreground")
                            AppAccess.appContext.sendBroadcast(intent)
                        }
                        Value.FOREGROUND_PIP -> {
                            val intent = Intent(AppConstants.launchExternalAppAction)
                            postToMainThread()
                            intent.putExtra(AppConstants.extraPackageName, signature)
                            intent.putExtra(AppConstants.extraLaunchMode, "foreground_pip")
                            AppAccess.appContext.sendBroadcast(intent)
                        }
                        else -> {}
                    }
                }
            }
        } finally {
            // Elapsed time covers waiting for the monitor as well as the work inside it. For
            // example, a start at 1000 ms and an end at 1450 ms gives 0.45 s, which is logged as
            // "took 0.450s".
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            // Removes only the newest entry, so the list stays correct only while lock entries are
            // taken and released in nested order.
            held.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    fun postToMainThread() {
        val lock = this.lock
        // Track held locks for lock-order checks and time the critical section.
        val held = LockRegistry.heldLocks.get()!!
        val previous = held.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        held.add(lock)
        val start = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                // Posts a new AlertLabelFunction to the main looper below API 24, or whenever the
                // accessibility service is not running. Otherwise the call does nothing except the
                // lock bookkeeping.
                if (Build.VERSION.SDK_INT < 24 || !HwrAccessibilityService.running) {
                    Handler(Looper.getMainLooper()).post(AlertLabelFunction())
                }
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            held.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }
}
