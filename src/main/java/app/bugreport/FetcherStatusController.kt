/*
 * Computes a colored connection status for whichever radar detector type the settings select, and
 * announces changes with a BluetoothVisChangeEvent. Status events from four detector types and
 * changes to five connection settings all lead to refreshStatus. That method runs under a tracked
 * lock, builds the status from the stored connection and the matching connection source, and
 * compares it with lastStatus. onStart subscribes before the first refresh, so a status exists
 * even before any event arrives. lastStatus is shared state and is written only inside the lock.
 */
package app.bugreport

import android.os.SystemClock
import quamemex.QuamemexManager
import r4.R4Manager
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.events.types.radar.DS1ConnectionStatusChangeEvent
import com.privobex.app.events.types.radar.R4ConnectionStatusChangeEvent
import com.privobex.app.events.types.radar.R8ConnectionStatusChangeEvent
import com.privobex.app.events.types.radar.V1ConnectionStatusChangeEvent
import com.privobex.app.events.types.state.BluetoothVisChangeEvent
import com.privobex.app.service.statuses.FetcherStatusVis
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.SVConnectionType
import app.ds1.Ds1Connection
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.BaseSubscriber
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.map.lifecycle.RadarDetectorManager
import app.ble.V1ConnectionManager
import runtime.BasePresenter

class FetcherStatusController() : BasePresenter() {
    private val lock = LockFactory.createLock(MAIN_LOCK, MAIN_LOCK)
    /**
     * Starts as the Disconnected status, so a first refresh with connection type NONE, which
     * yields null, counts as a change and fires an event.
     */
    var lastStatus: FetcherStatusVis? = DISCONNECTED
        private set

    companion object {
        private val MAIN_LOCK = LockRegistry(this, "main")
        private val DISCONNECTED = FetcherStatusVis(FetcherStatusVis.Color.NONE, "Disconnected")


        /**
         * Maps each radar detector connection state to a fixed color and label; the when has no
         * else, so it depends on these six being every subtype of ConnectionState.
         */
        fun toFetcherStatusVis(state: RadarDetectorManager.ConnectionState): FetcherStatusVis {
            return when (state) {
                is RadarDetectorManager.ConnectionState.IdleState -> FetcherStatusVis(FetcherStatusVis.Color.NONE, "Disconnected")
                is RadarDetectorManager.ConnectionState.RetryingState -> FetcherStatusVis(FetcherStatusVis.Color.RED, "Connection lost")
                is RadarDetectorManager.ConnectionState.ConnectingState -> FetcherStatusVis(FetcherStatusVis.Color.RED, "Connection failed")
                is RadarDetectorManager.ConnectionState.PendingState -> FetcherStatusVis(FetcherStatusVis.Color.NONE, "Connecting")
                is RadarDetectorManager.ConnectionState.FirmwareState -> FetcherStatusVis(FetcherStatusVis.Color.GREEN, "Connected")
                is RadarDetectorManager.ConnectionState.ReadyState -> FetcherStatusVis(FetcherStatusVis.Color.NONE, "Disconnecting")
            }
        }
    }

    /**
     * All slots share the MEDIUM queue; the settings slots make a change of detector type or of
     * any stored connection recompute the status.
     */
    override fun getSlots() = (listOf<ReceiverSlot>(
        ClassReceiverSlot(
            V1ConnectionStatusChangeEvent::class,
            QueueType.MEDIUM
        ),
        ClassReceiverSlot(
            DS1ConnectionStatusChangeEvent::class,
            QueueType.MEDIUM
        ),
        ClassReceiverSlot(
            R4ConnectionStatusChangeEvent::class,
            QueueType.MEDIUM
        ),
        ClassReceiverSlot(
            R8ConnectionStatusChangeEvent::class,
            QueueType.MEDIUM
        ),
    ) + listOf(
        AppSettings.rd.connectionType,
        AppSettings.rd.v1StoredConnection,
        AppSettings.rd.ds1StoredConnection,
        AppSettings.rd.r4StoredConnection,
        AppSettings.rd.r8StoredConnection,
    ).map { SettingsReceiverSlot(it, QueueType.MEDIUM) })

    override fun handle(event: Event) {
        when (event) {
            is V1ConnectionStatusChangeEvent -> refreshStatus()
            is DS1ConnectionStatusChangeEvent -> refreshStatus()
            is R4ConnectionStatusChangeEvent -> refreshStatus()
            is R8ConnectionStatusChangeEvent -> refreshStatus()
            is SettingsChangeEvent -> refreshStatus()
            else -> BaseSubscriber.logUnprocessed(event)
        }
    }

    override fun onStart() {
        subscribe()
        refreshStatus()
    }

    private fun refreshStatus() {
        // Track the lock per thread to check acquisition order and report slow critical sections.
        val held = LockRegistry.heldLocks.get()!!
        val previous = held.lastOrNull()
        // Skipping the order check when the top lock is this same lock lets a nested call on one
        // thread re-enter without an ordering report.
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        held.add(lock)
        val startedAt = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                // NONE gives a null status; every other type first checks its stored connection
                // setting and reports Not configured when it is null, before asking that type's
                // connection source.
                val status = when (AppSettings.rd.connectionType.value) {
                    SVConnectionType.Value.NONE -> null
                    SVConnectionType.Value.DS1 -> if (AppSettings.rd.ds1StoredConnection.value == null) FetcherStatusVis(FetcherStatusVis.Color.NONE, "Not configured") else toFetcherStatusVis(Ds1Connection.instance.state)
                    // The V1 state is matched by its ordinal position, 0 to 5; any other ordinal
                    // throws NoWhenBranchMatchedException out of the lock, and the finally block
                    // still pops the lock.
                    SVConnectionType.Value.V1G2 -> if (AppSettings.rd.v1StoredConnection.value == null) FetcherStatusVis(FetcherStatusVis.Color.NONE, "Not configured") else when (V1ConnectionManager.getInstance().connectionState.ordinal) {
                        0 -> FetcherStatusVis(FetcherStatusVis.Color.NONE, "Disconnected")
                        1 -> FetcherStatusVis(FetcherStatusVis.Color.NONE, "Connecting")
                        2 -> FetcherStatusVis(FetcherStatusVis.Color.GREEN, "Connected")
                        3 -> FetcherStatusVis(FetcherStatusVis.Color.RED, "Connection failed")
                        4 -> FetcherStatusVis(FetcherStatusVis.Color.RED, "Connection lost")
                        5 -> FetcherStatusVis(FetcherStatusVis.Color.NONE, "Disconnecting")
                        else -> throw NoWhenBranchMatchedException()
                    }
                    SVConnectionType.Value.R4 -> if (AppSettings.rd.r4StoredConnection.value == null) FetcherStatusVis(FetcherStatusVis.Color.NONE, "Not configured") else toFetcherStatusVis(R4Manager.instance.state)
                    SVConnectionType.Value.R8 -> if (AppSettings.rd.r8StoredConnection.value == null) FetcherStatusVis(FetcherStatusVis.Color.NONE, "Not configured") else toFetcherStatusVis(QuamemexManager.instance.state)
                }
                // Publishing only on change keeps repeated events with the same outcome from
                // reaching listeners again; the comparison uses FetcherStatusVis equality.
                if (status != lastStatus) {
                    lastStatus = status
                    BluetoothVisChangeEvent().submit()
                }
            }
        } finally {
            // Elapsed milliseconds become seconds, e.g. 450 ms gives 0.45, which passes the 0.3 s
            // threshold and is logged as 0.450s.
            val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000.0
            // Popping in finally keeps the per-thread list balanced even when the body throws.
            held.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }
}
