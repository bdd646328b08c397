/*
 * Keeps a synced GpsStatus current from location fixes. start sets it to ENABLED, and each
 * LocationFixEvent or FastHeartbeatEvent asks the ThrottledAction to run updateStatus.
 * updateStatus folds the provider's current fix into the status through GpsStatusUpdater. Updates
 * and teardown both run on lock3 through trackedLock, which records held locks for order checks
 * and logs slow sections, and the destroyed flag set under that lock stops later updates.
 */
package app.gps

import android.os.SystemClock

import app.alerts.SyncedValue
import app.alerts.ThrottledAction
import app.alerts.handlers.AlertHandlerBase
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.altelio.LocationProvider
import app.support.AppUtils

import com.privobex.app.events.types.FastHeartbeatEvent
import com.privobex.app.events.types.location.GpsStatusChangeEvent
import com.privobex.app.events.types.location.LocationFixEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.service.statuses.GpsStatus

class GpsStatusModule : AlertHandlerBase() {

    companion object {
        @JvmField
        val mainLock = LockRegistry(this, "main")

        fun current(): GpsStatus {
            // Any null link in the service chain yields a DISABLED status with null accuracy and
            // timestamp.
            return (WorkerService.instance?.processor?.gpsModule?.value as GpsStatusModule?)?.gpsStatus?.value
                ?: GpsStatus(GpsStatus.State.DISABLED, null, null)
        }
    }

    @JvmField
    val gpsStatus: SyncedValue<GpsStatus> =
        SyncedValue(GpsStatusChangeEvent::class, GpsStatus(GpsStatus.State.DISABLED, null, null))
    @JvmField
    val lock3: LockRegistry.LockEntry = LockFactory.createLock(mainLock, mainLock)
    @JvmField
    val throttle = ThrottledAction(1000L, ::updateStatus)

    /**
     * Both subscribed event types only request a run, and any other event reaching here is logged
     * as unprocessed.
     */
    override fun handle(event: Event) {
        if (event is LocationFixEvent) {
            throttle.tryRun(false)
        } else if (event is FastHeartbeatEvent) {
            throttle.tryRun(false)
        } else {
            BaseSubscriber.logUnprocessed(event)
        }
    }

    override fun getSlots(): List<ReceiverSlot> {
        return listOf(
            ClassReceiverSlot(LocationFixEvent::class, QueueType.MEDIUM),
            ClassReceiverSlot(FastHeartbeatEvent::class, QueueType.MEDIUM)
        )
    }

    override fun destroy() {
        super.destroy()
        // Setting the flag under lock3 waits for any running updateStatus to finish, so no update
        // lands after this block.
        trackedLock(lock3) {
            destroyed = true
        }
        SyncedValue.flush(gpsStatus)
    }

    override fun start() {
        super.start()
        gpsStatus.setValue(GpsStatus(GpsStatus.State.ENABLED, null, null), null)
    }

    private fun updateStatus() {
        trackedLock(lock3) {
            // Re-entering lock3 while already holding it works because monitors are reentrant, and
            // the same-lock test in trackedLock skips the order check.
            if (!trackedLock(lock3) { destroyed }) {
                // A null current fix leaves the status unchanged.
                LocationProvider.current()?.let { fix ->
                    gpsStatus.update(GpsStatusUpdater(fix))
                }
            }
        }
    }

    // Holds the lock while checking lock order and warns when holding it took longer than 0.3 s.
    private inline fun <T> trackedLock(lock: LockRegistry.LockEntry, block: () -> T): T {
        val held = LockRegistry.heldLocks.get()!!
        val last = held.lastOrNull()
        // An order check runs only when a different lock is innermost, comparing it with the newly
        // requested one.
        if (last != null && lock !== last) {
            LockLogger.checkOrder(last.registry, lock.registry)
        }
        held.add(lock)
        // The start time is taken before synchronized, so the measured time includes waiting for
        // the monitor; for example, 450 ms gives 0.450, which is above 0.3 and is logged.
        val start = SystemClock.elapsedRealtime()
        try {
            return synchronized(lock) { block() }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            // This runs in finally so the held list stays balanced even when block throws.
            held.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock,
                    String.format(
                        "Lock %s took %.3fs to execute",
                        LockNames.describe(lock.registry.owner),
                        seconds
                    )
                )
            }
        }
    }

    @JvmField
    var destroyed = false
}
