/*
 * Keeps one radar detector's list of resolved alerts current and publishes it. New data from
 * setAlertData, heartbeats, and muting or lockout requests all lead to recomputeAlerts. Under the
 * update lock, it lets the subclass split the previous alerts against the data, matches them to
 * the location fix through LockoutManager, publishes them through alertsState and rebuilds
 * alertsById for later requests by id. Each recompute that has data then submits a postprocessing
 * event, which onPostprocessing handles under a separate lock by queueing outdated alerts with
 * their oldest-first state history. timedLock wraps every locked section, tracking per-thread lock
 * order and slow holds.
 */
package app.alerts4

import android.os.SystemClock
import app.alerts.SyncedValue
import app.alerts.ThrottledAction
import app.alerts.handlers.SettingsBoundController
import app.alerts3.LockoutAlert
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.lockout.LockoutManager
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.altelio.LocationProvider
import app.support.AppUtils.logWarning
import com.privobex.app.events.types.FastHeartbeatEvent
import com.privobex.app.events.types.location.LocationFixEvent
import com.privobex.app.events.types.muting.SetAllMutingStatusEvent
import com.privobex.app.events.types.muting.SetOneMutingStatusEvent
import com.privobex.app.events.types.radar.AddLockoutRequestEvent
import com.privobex.app.events.types.radar.RadarLaserAlertsEvent
import com.privobex.app.events.types.radar.RadarLaserAlertsPostprocessingEvent
import com.privobex.app.events.types.radar.RemoveLockoutRequestEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.SVConnectionType

// Holds the lock while tracking the lock order of the current thread; warns when it was held for over 0.3 s.
private inline fun <R> LockRegistry.LockEntry.timedLock(block: () -> R): R {
    // Per-thread stack of the entries currently held; the last element is the innermost lock.
    val heldLocks = LockRegistry.heldLocks.get()!!
    val previous = heldLocks.lastOrNull()
    // Order is checked only against a different entry, so re-entering the same token skips the
    // check, as recomputeAlerts does from inside the muting and lockout handlers.
    if (previous != null && this !== previous) {
        LockLogger.checkOrder(previous.registry, registry)
    }
    heldLocks.add(this)
    // Timing starts before synchronized, so the figure includes the wait to acquire as well as the
    // time to run the block.
    val start = SystemClock.elapsedRealtime()
    try {
        return synchronized(this) { block() }
    } finally {
        val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
        // This runs in finally, so the stack is popped even when the block throws or returns
        // early. For example, 450 ms elapsed gives 0.45 s, which is above 0.3 and is logged as
        // 0.450s.
        heldLocks.removeLast()
        if (seconds > 0.3) {
            LockLogger.slowLock(this, String.format("Lock %s took %.3fs to execute", LockNames.describe(registry.owner), seconds))
        }
    }
}

/**
 * Subclasses decide which alerts are current through partitionAlerts, and whether computing runs
 * at all through isActive.
 */
abstract class RadarAlertManager<TAlert : LockoutAlert, TAlertData> : SettingsBoundController() {

    companion object {
        val updateAlertsLock = LockRegistry(this, "updateAlerts")
        val postprocessLock = LockRegistry(this, "postprocess")

        /**
         * Checks the DS1, R4, R8 and other managers in that order and returns the first published
         * list, even an empty one. Returns an empty list when the service or its processor is
         * missing, or when every value is null.
         */
        fun findActiveAlerts(): List<LockoutAlert> {
            val svc = WorkerService.instance
            val proc = svc?.processor
            if (proc != null) {
                val states = sequenceOf<RadarAlertManager<*, *>>(
                    proc.ds1StatusManager.value,
                    proc.r4StatusManager.value,
                    proc.r8StatusManager.value,
                    proc.otherStatusManager.value
                )
                val alerts = states.firstNotNullOfOrNull { it.alertsState.value }
                if (alerts != null) {
                    return alerts
                }
            }
            return emptyList()
        }
    }

    /**
     * Null until the first publish, which lets findActiveAlerts skip managers that have never
     * published.
     */
    internal val alertsState = SyncedValue<List<LockoutAlert>?>(
        RadarLaserAlertsEvent::class, null
    )

    private val updateLockToken = LockFactory.createLock(updateAlertsLock, updateAlertsLock)
    private val postprocessLockToken = LockFactory.createLock(postprocessLock, postprocessLock)

    private val lockoutManager = LockoutManager()
    /**
     * Renamed on the JVM because the generated setter would clash with the setAlertData(List)
     * function.
     */
    @set:JvmName("storeAlertData")
    protected var alertData: List<TAlertData>? = null
    /**
     * Rebuilt on every recompute, so muting and lockout requests only reach alerts from the latest
     * one.
     */
    private var alertsById: Map<String, TAlert> = emptyMap()

    private val updateTimer = ThrottledAction(250) { recomputeAlerts() }

    private val connectionTypes = listOf(AppSettings.rd.connectionType)

    final override fun getSettingDefinitions(): List<SVConnectionType> = connectionTypes

    final override fun activate() {
        lockoutManager.activate()
    }

    final override fun deactivate() {
        lockoutManager.deactivate()
        SyncedValue.commit(alertsState)
    }

    final override fun destroy() {
        super.destroy()
        SyncedValue.flush(alertsState)
    }

    abstract fun partitionAlerts(
        allAlerts: List<TAlert>, alertData: List<TAlertData>
    ): Pair<List<TAlert>, List<TAlert>>

    abstract fun isActive(): Boolean

    override fun handle(event: Event) {
        if (!enabled) return

        when (event) {
            is FastHeartbeatEvent -> updateTimer.tryRun(false)

            is LocationFixEvent -> {
                // Reads the provider's current fix rather than the event; with no fix, the lockout
                // manager is left untouched.
                val fix = LocationProvider.current()
                if (fix != null) lockoutManager.updateFix(fix)
            }

            is SetOneMutingStatusEvent -> updateLockToken.timedLock {
                // Unknown ids are ignored and cause no recompute.
                alertsById[event.alertId]?.let { alert ->
                    alert.setMuted(event.isMuted)
                    recomputeAlerts()
                }
            }

            is SetAllMutingStatusEvent -> updateLockToken.timedLock {
                for (alert in alertsById.values) alert.setMuted(event.isMuted)
                recomputeAlerts()
            }

            is AddLockoutRequestEvent -> onAddLockoutRequest(event)

            is RemoveLockoutRequestEvent -> onRemoveLockoutRequest(event)

            is RadarLaserAlertsPostprocessingEvent -> onPostprocessing(event)

            else -> BaseSubscriber.logUnprocessed(event)
        }
    }

    fun onAddLockoutRequest(event: AddLockoutRequestEvent) {
        updateLockToken.timedLock {
            alertsById[event.alertId]?.let { alert ->
                alert.enableLockout()
                recomputeAlerts()
            }
        }
    }

    fun onPostprocessing(event: RadarLaserAlertsPostprocessingEvent) {
        postprocessLockToken.timedLock {
            for (alert in event.outdatedAlerts) {
                // Throws if an outdated alert has no state.
                val lastItem = alert.state!!.lastHistoryItem
                // History chain from the oldest item to the newest
                val stateHistory = if (lastItem != null) {
                    // When lastItem is C with C.prevItem = B and B.prevItem = A, this yields [A,
                    // B, C].
                    generateSequence(lastItem) { it.prevItem }.toList().reversed()
                } else {
                    emptyList()
                }
                lockoutManager.enqueue(alert, stateHistory)
            }
        }
    }

    fun onRemoveLockoutRequest(event: RemoveLockoutRequestEvent) {
        updateLockToken.timedLock {
            alertsById[event.alertId]?.let { alert ->
                alert.disableLockout()
                recomputeAlerts()
            }
        }
    }

    override fun getSlots(): List<ClassReceiverSlot> = listOf(
        ClassReceiverSlot(FastHeartbeatEvent::class, QueueType.HIGH),
        ClassReceiverSlot(LocationFixEvent::class, QueueType.HIGH),
        ClassReceiverSlot(SetOneMutingStatusEvent::class, QueueType.REALTIME),
        ClassReceiverSlot(SetAllMutingStatusEvent::class, QueueType.REALTIME),
        ClassReceiverSlot(AddLockoutRequestEvent::class, QueueType.REALTIME),
        ClassReceiverSlot(RemoveLockoutRequestEvent::class, QueueType.REALTIME),
        ClassReceiverSlot(RadarLaserAlertsPostprocessingEvent::class, QueueType.LOW)
    )

    fun setAlertData(data: List<TAlertData>) {
        updateLockToken.timedLock {
            alertData = data
            recomputeAlerts()
        }
    }

    fun recomputeAlerts() {
        updateLockToken.timedLock {
            // The inline lambda returns from recomputeAlerts itself, and timedLock's finally still
            // pops the held-lock stack.
            if (!isActive() || !enabled) return

            val currentData = alertData
            // A null alertData is treated as an empty list. The first element of the pair holds
            // the alerts to publish, and the second is passed on to postprocessing.
            val (alerts, alertsWithLockData) = partitionAlerts(alertsById.values.toList(), currentData ?: emptyList())

            val fix = LocationProvider.current()
            if (fix != null) {
                lockoutManager.matchAlerts(fix, alerts)
            }

            for (alert in alerts) alert.finalizeState()

            // Skips republishing an empty list when nothing was shown before. Going from 2 alerts
            // to 0 still publishes the empty list once.
            if (alertsById.isNotEmpty() || alerts.isNotEmpty()) {
                alertsState.setValue(alerts, null)
            }
            // When ids repeat, the later alert wins.
            alertsById = alerts.associateBy { it.alertId }

            // No postprocessing happens until setAlertData has been called at least once.
            if (currentData != null) {
                RadarLaserAlertsPostprocessingEvent(alerts, alertsWithLockData).submit()
            }
        }
    }
}
