/*
 * Builds one sorted list of all current alerts by merging the crowdsourced, aircraft and camera
 * repositories' lists with the active radar alerts, and publishes it through alertsState. Alert
 * events hand the rebuild to the throttle, and the FastHeartbeat branch runs a pending rebuild
 * once the throttle's interval has elapsed and no run is in progress. Each rebuild runs under
 * mainLock, which destroy also takes to set destroyed, so any rebuild that gets the lock after
 * destroy publishes nothing. withLock wraps synchronized with a per-thread stack of held locks, an
 * order check against the lock held just before, and a log entry for holds longer than 0.3
 * seconds.
 */
package app.alerts.handlers

import android.os.SystemClock

import com.privobex.app.events.types.FastHeartbeatEvent
import com.privobex.app.events.types.aircraft.AircraftAlertsEvent
import com.privobex.app.events.types.cameras.CamerasAlertsEvent
import com.privobex.app.events.types.crowdsourced.CrowdsourcedAlertsEvent
import com.privobex.app.events.types.radar.RadarLaserAlertsEvent
import com.privobex.app.events.types.state.AlertsListChangeEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.support.alerts.Alert

import app.alerts.SyncedValue
import app.alerts.ThrottledAction
import app.alerts2.AlertComparator
import app.alerts4.RadarAlertManager
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.support.AppUtils

class AlertsRepository : AlertHandlerBase() {
    /**
     * Read and written only inside withLock(mainLock) in this class.
     */
    var destroyed = false

    /**
     * Holds an empty list until the first rebuild publishes.
     */
    val alertsState: SyncedValue<List<Alert>> =
        SyncedValue(AlertsListChangeEvent::class, emptyList())

    val mainLock: LockRegistry.LockEntry = LockFactory.createLock(lockRegistry, lockRegistry)

    val throttle: ThrottledAction = ThrottledAction(200L) {
        withLock(mainLock) {
            if (!destroyed) {
                // Collects afresh on every run. sortedWith is stable, so alerts the comparator
                // ranks equal keep collectAlerts' source order.
                val sortedWith = collectAlerts().sortedWith(AlertComparator)
                for (alert in sortedWith) {
                    // Every alert is preloaded before setValue makes the list visible to readers.
                    alert.preload()
                }
                alertsState.setValue(sortedWith, null)
            }
        }
    }

    companion object {
        @JvmField
        val lockRegistry = LockRegistry(this, "main")

        /**
         * Reads the published list through the service singleton, and falls back to an empty list
         * when the service, processor or repository is absent.
         */
        val alerts: List<Alert>
            get() = WorkerService.instance?.processor?.alertsRepository?.value?.alertsState?.value
                ?: emptyList()

        /**
         * Concatenates crowdsourced, aircraft, camera and radar alerts in that order. A source
         * whose chain is null adds nothing.
         */
        fun collectAlerts(): List<Alert> {
            val crowdsourced: List<Alert> =
                WorkerService.instance?.processor?.crowdsourcedRepository?.value?.alertsState?.value
                    ?: emptyList()
            val aircraft: List<Alert> =
                WorkerService.instance?.processor?.aircraftRepository?.value?.alertsState?.value
                    ?: emptyList()
            val cameras: List<Alert> =
                WorkerService.instance?.processor?.camerasRepository?.value?.alertsState?.value
                    ?: emptyList()
            return crowdsourced + aircraft + cameras + RadarAlertManager.findActiveAlerts()
        }
    }

    override fun handle(event: Event) {
        if (event is CrowdsourcedAlertsEvent) {
            throttle.tryRun(event.expediteUpdate)
        } else if (event is AircraftAlertsEvent) {
            throttle.tryRun(event.expediteUpdate)
        } else if (event is CamerasAlertsEvent) {
            throttle.tryRun(event.expediteUpdate)
        } else if (event is RadarLaserAlertsEvent) {
            // Radar and laser events always pass true, whereas the other alert events pass their
            // own expediteUpdate flag.
            throttle.tryRun(true)
        } else if (event is FastHeartbeatEvent) {
            // Runs the pending refresh once the interval has passed and no run is in progress
            val shouldRun = withLock(throttle.lock) {
                // Example: with intervalMillis 200 and lastRunTime 1000, a heartbeat at 1250 sees
                // 250 > 200 and runs if pending, but one at 1200 sees exactly 200 and waits.
                if (SystemClock.elapsedRealtime() - throttle.lastRunTime > throttle.intervalMillis &&
                    throttle.pending && !throttle.running
                ) {
                    // Setting running while still inside the lock keeps a concurrent heartbeat
                    // from starting the same action.
                    throttle.running = true
                    true
                } else {
                    false
                }
            }
            if (shouldRun) {
                // Invoked outside throttle.lock, so the rebuild takes mainLock without holding the
                // throttle's lock.
                throttle.action.invoke()
                withLock(throttle.lock) {
                    throttle.running = false
                    throttle.pending = false
                    // Stamped after the action finishes, so the next interval is measured from the
                    // end of this run.
                    throttle.lastRunTime = SystemClock.elapsedRealtime()
                }
            }
        } else {
            BaseSubscriber.logUnprocessed(event)
        }
    }

    /**
     * Alert events use the REALTIME queue; the heartbeat that drives pending runs uses HIGH.
     */
    override fun getSlots(): List<ReceiverSlot> =
        listOf(
            ClassReceiverSlot(CrowdsourcedAlertsEvent::class, QueueType.REALTIME),
            ClassReceiverSlot(AircraftAlertsEvent::class, QueueType.REALTIME),
            ClassReceiverSlot(CamerasAlertsEvent::class, QueueType.REALTIME),
            ClassReceiverSlot(RadarLaserAlertsEvent::class, QueueType.REALTIME),
            ClassReceiverSlot(FastHeartbeatEvent::class, QueueType.HIGH)
        )

    override fun destroy() {
        super.destroy()
        // Waits for any rebuild holding mainLock to finish. Rebuilds that get the lock later see
        // destroyed and skip.
        withLock(mainLock) { destroyed = true }
        SyncedValue.flush(alertsState)
    }
}

/**
 * Runs [block] while holding [lock], recording the lock order for the current thread
 * and logging when the lock was held for more than 0.3 seconds.
 */
private inline fun <T> withLock(lock: LockRegistry.LockEntry, block: () -> T): T {
    // Expects the current thread's held-lock list to exist and fails with a NullPointerException
    // otherwise.
    val held = LockRegistry.heldLocks.get()!!
    val previous = held.lastOrNull()
    // Identity comparison, so taking the lock already on top of the stack again skips the order
    // check.
    if (previous != null && lock !== previous) {
        LockLogger.checkOrder(previous.registry, lock.registry)
    }
    held.add(lock)
    // The clock starts before synchronized, so the measured time includes waiting to acquire the
    // lock as well as running block.
    val start = SystemClock.elapsedRealtime()
    try {
        return synchronized(lock) { block() }
    } finally {
        val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
        // Runs in finally, so the stack stays balanced even when block throws.
        held.removeLast()
        // Example: 450 ms gives 0.45 seconds, which is logged; 300 ms gives exactly 0.3 and is not
        // logged.
        if (seconds > 0.3) {
            LockLogger.slowLock(
                lock,
                String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
            )
        }
    }
}
