/*
 * Turns the tracked aircraft into published AircraftAlert lists, recomputing them when aircraft
 * data or driver info changes and when muting changes. handle runs every event under one lock. It
 * records that lock on a held-lock stack so lock order can be checked, and reports sections that
 * run slowly. publishAlerts evaluates each aircraft against the alert it produced last time, so
 * lock state carries over, then replaces both the published list and the lookup map.
 */
package app.aircraft

import android.os.SystemClock
import app.alerts.SyncedValue
import app.alerts.handlers.AlertHandlerBase
import app.alerts2.AircraftAlert
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.BaseSubscriber.Companion.logUnprocessed
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.altelio.DriverInfoProvider
import app.settings.SettingsStore
import com.privobex.app.events.types.aircraft.AircraftAbsoluteAlertsEvent
import com.privobex.app.events.types.aircraft.AircraftAlertsEvent
import com.privobex.app.events.types.location.DriverInfoChangeEvent
import com.privobex.app.events.types.muting.SetAllMutingStatusEvent
import com.privobex.app.events.types.muting.SetOneMutingStatusEvent
import com.privobex.app.service.WorkerService

class AircraftAlertsProcessor : AlertHandlerBase() {
    val alertsState = SyncedValue<List<AircraftAlert>>(AircraftAlertsEvent::class, emptyList())
    private val lock = LockFactory.createLock(mainLock, mainLock)
    /**
     * Keys are AircraftAlert.id values, which carry the "aircraft/" prefix. The map is rebuilt on
     * every publish, so muting events reach only alerts from the last publish.
     */
    private var alertsById: Map<String, AircraftAlert> = emptyMap()
    private val settings = SettingsStore.getInstance()

    override fun handle(event: Event) {
        // Track the order in which locks are taken by this thread
        val heldLocks = LockRegistry.heldLocks.get()!!
        // Order is checked only when a different lock is on top, so re-entering this same lock is
        // not reported. The lock is pushed before synchronized and popped in finally, which keeps
        // the stack balanced even when handling throws.
        val previous = heldLocks.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        heldLocks.add(lock)
        val start = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                when (event) {
                    is AircraftAbsoluteAlertsEvent -> {
                        publishAlerts()
                    }

                    is DriverInfoChangeEvent -> {
                        publishAlerts()
                    }

                    is SetOneMutingStatusEvent -> {
                        // An id missing from the last publish changes nothing and publishes
                        // nothing. A match publishes with instant = true, which requests an
                        // expedited update.
                        alertsById[event.alertId]?.apply {
                            mutedState = event.isMuted
                            publishAlerts(instant = true)
                        }
                    }

                    is SetAllMutingStatusEvent -> {
                        alertsById.forEach { (_, a) -> a.mutedState = event.isMuted }
                        publishAlerts()
                    }

                    else -> logUnprocessed(event)
                }
            }
        } finally {
            // start is taken before synchronized, so the measured time includes waiting for the
            // lock. For example, 450 ms gives 0.45 s, which is above 0.3 and gets reported.
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            heldLocks.removeLast()
            // Report locks held for too long
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    fun publishAlerts(instant: Boolean = false) {
        // Without driver info nothing is republished. A missing tracker instead yields an empty
        // list, which clears every alert.
        val driver = DriverInfoProvider.current() ?: return
        val service = WorkerService.instance?.processor
            ?.aircraftTracker?.value
        val list = (service?.aircraftState?.value ?: emptyList()).mapNotNull {
            val alert = alertsById["aircraft/${it.id}"]
            it.evaluate(driver, settings, alert)
        }
        alertsById = list.associateBy { it.id }
        alertsState.setValue(list) {
            AircraftAlertsEvent(expediteUpdate = instant).submit()
        }
    }

    /**
     * Muting events go on the REALTIME queue, and data and driver changes go on the HIGH queue.
     */
    override fun getSlots(): List<ClassReceiverSlot> = listOf(
        ClassReceiverSlot(AircraftAbsoluteAlertsEvent::class, QueueType.HIGH),
        ClassReceiverSlot(DriverInfoChangeEvent::class, QueueType.HIGH),
        ClassReceiverSlot(SetOneMutingStatusEvent::class, QueueType.REALTIME),
        ClassReceiverSlot(SetAllMutingStatusEvent::class, QueueType.REALTIME),
    )

    override fun destroy() {
        super.destroy()
        // Runs after the base teardown so the last alert list is flushed.
        SyncedValue.flush(alertsState)
    }

    private companion object {
        val mainLock = LockRegistry(this, "main")
    }
}
