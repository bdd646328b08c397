/*
 * Decides when to ask the service to stop because the device has stopped moving. Location fix
 * events record the current fix from LocationProvider, but only after a move of more than
 * minMoveMeters, so lastFix.ts marks the last significant move. Fast heartbeat events compare that
 * time with the heartbeat's reference time and submit a StopServiceRequestEvent once it is older
 * than staleAfterMs. Both branches run under this instance's lock, with lock-order checks and
 * slow-section logging around it.
 */
package app.altelio

import android.os.SystemClock
import app.alerts.handlers.AlertHandlerBase
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.locks.LockRegistry.LockEntry
import app.support.GeoMath
import com.privobex.app.events.types.FastHeartbeatEvent
import com.privobex.app.events.types.location.LocationFixEvent
import com.privobex.app.events.types.state.StopServiceRequestEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.utils.LocationFix

class AutoStopHandler : AlertHandlerBase() {

    companion object {
        val mainLock = LockRegistry(this, "main")

        /**
         * Read fresh on every access, so auto-stop is off while MainActivity is active even if the
         * setting is on.
         */
        val isAutoStopEnabled: Boolean get() = AppSettings.general.autoStopService.value && !MainActivity.isActive
    }

    val lockEntry: LockEntry = LockFactory.createLock(mainLock, mainLock)
    override fun getSlots(): List<ClassReceiverSlot> {
        val t = QueueType.MEDIUM
        return listOf(
            ClassReceiverSlot(LocationFixEvent::class, t),
            ClassReceiverSlot(FastHeartbeatEvent::class, t)
        )
    }

    val minMoveMeters = 50.0
    val staleAfterMs = 600_000L // 10 min

    /**
     * Null until the first fix arrives while auto-stop is on, and reset to null after a stop
     * request or while auto-stop is off.
     */
    var lastFix: LocationFix? = null

    override fun handle(event: Event) {
        // Per-thread stack of held locks, used to check lock ordering and report slow sections
        val heldLocks = LockRegistry.heldLocks.get()!!
        val previous = heldLocks.lastOrNull()
        // Re-entering the same entry skips the order check, since nesting a lock inside itself is
        // not an ordering problem.
        if (previous != null && lockEntry !== previous) {
            LockLogger.checkOrder(previous.registry, lockEntry.registry)
        }
        heldLocks.add(lockEntry)
        val startedAt = SystemClock.elapsedRealtime()
        try {
            synchronized(lockEntry) {
                when(event) {
                    is LocationFixEvent -> {
                        if (isAutoStopEnabled) {
                            val prev = lastFix
                            val cur = LocationProvider.current()

                            // With no previous fix the current one is always taken; otherwise a
                            // fix 40 m away is ignored and one 60 m away replaces it.
                            if (cur != null && (prev == null || GeoMath.distanceBetween(prev.position, cur.position) > minMoveMeters)) {
                                lastFix = cur
                            }
                        }
                    }

                    is FastHeartbeatEvent -> {
                        lastFix?.let { prev ->
                            if (!isAutoStopEnabled) {
                                // Clearing here means that, once auto-stop is re-enabled, the next
                                // fix is recorded unconditionally and the timeout starts from it.
                                lastFix = null
                            } else {
                                // With prev.ts = 1,000,000 and referenceTime = 1,600,001, the gap
                                // is 600,001, which is greater than 600,000, so the stop is
                                // requested.
                                if (event.referenceTime - prev.ts > staleAfterMs) {
                                    // Cleared before submitting, so one stale period produces one
                                    // request, not one per heartbeat.
                                    lastFix = null
                                    StopServiceRequestEvent().submit()
                                }
                            }
                        }
                    }

                    else -> BaseSubscriber.logUnprocessed(event)
                }
            }
        } finally {
            // The measured time includes waiting to acquire the lock as well as running the
            // handler.
            val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000.0
            heldLocks.removeLast()
            // For example, 450 ms gives 0.45 s, which is above the 0.3 s threshold and is logged
            // as "took 0.450s".
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lockEntry, String.format("Lock %s took %.3fs to execute", LockNames.describe(lockEntry.registry.owner), seconds)
                )
            }
        }
    }
}
