package app.alerts.clustering

import android.os.SystemClock
import app.alerts.SyncedValue
import app.alerts.handlers.AlertHandlerBase
import app.alerts2.AccountAlert
import app.altelio.DriverInfoProvider
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.settings.SettingsStore
import com.privobex.app.events.types.crowdsourced.CrowdsourcedAlertsEvent
import com.privobex.app.events.types.crowdsourced.CrowdsourcedProcessedDataEvent
import com.privobex.app.events.types.location.DriverInfoChangeEvent
import com.privobex.app.events.types.muting.SetAllMutingStatusEvent
import com.privobex.app.events.types.muting.SetOneMutingStatusEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.support.alerts.Alert

/**
 * Evaluates the grouped crowdsourced reports against the driver into police and hazard alerts and
 * publishes them to the alerts repository. All work runs under a single lock.
 */
class CrowdsourcedAlertHandler : AlertHandlerBase() {
    val alertsState = SyncedValue<List<Alert>>(CrowdsourcedAlertsEvent::class, emptyList())
    private val lock = LockFactory.createLock(mainLock, mainLock)
    private var alertsById: Map<String, Alert> = emptyMap()
    private val settings = SettingsStore.getInstance()

    override fun handle(event: Event) {
        val held = LockRegistry.heldLocks.get()!!
        val previous = held.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        held.add(lock)
        val start = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                when (event) {
                    is CrowdsourcedProcessedDataEvent -> publishAlerts()

                    is DriverInfoChangeEvent -> publishAlerts()

                    is SetOneMutingStatusEvent -> {
                        // An unknown id does nothing and publishes nothing.
                        (alertsById[event.alertId] as? AccountAlert)?.apply {
                            setActive(event.isMuted)
                            publishAlerts(expedite = true)
                        }
                    }

                    is SetAllMutingStatusEvent -> {
                        alertsById.values.forEach { (it as? AccountAlert)?.setActive(event.isMuted) }
                        publishAlerts()
                    }

                    else -> logUnprocessed(event)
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

    /**
     * Without driver info nothing is published, and the previous alerts stay. An alert built
     * again for the same key gets its predecessor, which carries the muted state over.
     */
    fun publishAlerts(expedite: Boolean = false) {
        val driver = DriverInfoProvider.current() ?: return
        val handlers = WorkerService.instance?.processor?.policeAlertGrouper?.value?.alertState?.value ?: emptyList()
        val list = handlers.mapNotNull { it.evaluate(driver, settings, alertsById[it.key]) }
        // Each alert takes its handler's key as its id.
        alertsById = list.associateBy { it.id }
        alertsState.setValue(list) {
            CrowdsourcedAlertsEvent(expediteUpdate = expedite).submit()
        }
    }

    override fun getSlots(): List<ClassReceiverSlot> = listOf(
        ClassReceiverSlot(CrowdsourcedProcessedDataEvent::class, QueueType.HIGH),
        ClassReceiverSlot(DriverInfoChangeEvent::class, QueueType.HIGH),
        ClassReceiverSlot(SetOneMutingStatusEvent::class, QueueType.REALTIME),
        ClassReceiverSlot(SetAllMutingStatusEvent::class, QueueType.REALTIME),
    )

    override fun destroy() {
        super.destroy()
        SyncedValue.flush(alertsState)
    }

    private companion object {
        val mainLock = LockRegistry(this, "main")
    }
}
