/*
 * Keeps one shared link to a V1 detector and the state read from it. Callers take sessions through
 * acquireSession; the first session held posts a task on delayHandler, and connect only builds an
 * HwrClient while some session id is held. The client reports back through the ClientListener
 * methods, which store connection state, the alert table and display data under one lock and
 * submit an event only when a value changes. exchangeData hands the live client to a
 * PushConfigTask thread, and refreshConnection re-checks the adapter and setting every two
 * seconds.
 */
package app.ble

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.accessibility.AppAccess
import app.alerts.SequenceCounter
import app.alerts2.MockSettings
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.radar.connection.BluetoothHelper
import app.radar.connection.ConnectType
import app.radar.connection.ConnectionState
import app.tasks2.UiTaskRunner
import com.privobex.app.events.types.radar.V1AlertTableReceivedEvent
import com.privobex.app.events.types.radar.V1ConnectionStatusChangeEvent
import com.privobex.app.events.types.radar.V1DisplayDataReceivedEvent
import com.privobex.app.events.types.radar.V1ExchangeStatusChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.SVConnectionType
import com.privobex.app.settings.definitions.rd.SVV1StoredConnection
import radio.sweep.ChannelFrame
import packet.ByteArrayBuilder

class V1ConnectionManager : HwrClient.ClientListener {
    companion object {
        /**
         * The getter is renamed so the property does not clash on the JVM with the explicit
         * getInstance below; by lazy builds the single instance on first access and is
         * synchronized by default.
         */
        @get:JvmName("lazyInstance")
        @JvmStatic val instance by lazy { V1ConnectionManager() }
        @JvmField val mainLockTag = app.locks.LockRegistry(this, "main")
        @JvmStatic fun getInstance(): V1ConnectionManager = instance
    }

    /**
     * One monitor guards connectionState, alertTable, displayData and sessionIds in the methods
     * below; connection itself is read and written outside it.
     */
    @JvmField val lock = LockFactory.createLock(mainLockTag, mainLockTag)
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A second handler on the same main looper, used for the session start task and the two-second
     * refresh loop.
     */
    @JvmField val delayHandler = Handler(Looper.getMainLooper())
    /**
     * Ids of sessions not yet released, kept in insertion order; a repeated id is stored once, and
     * connect does nothing while the set is empty.
     */
    @JvmField val sessionIds = LinkedHashSet<Long>()
    @JvmField var connection: HwrClient? = null
    @JvmField var connectionState: ConnectionState = ConnectionState.Disconnected
    /**
     * Replaced, never mutated in place, by setAlertTable.
     */
    @JvmField var alertTable: List<ChannelFrame> = emptyList()
    @JvmField var displayData: ByteArrayBuilder? = null
    @JvmField var needsSettingsPush = false
    @JvmField var exchanging = false

    override fun onAlertTable(table: List<ChannelFrame>) {
        setAlertTable(table)
    }

    override fun onDisplayData(data: ByteArrayBuilder) {
        setDisplayData(data)
    }

    override fun onConnectionState(event: ConnectionState) {
        // Checks the per-thread lock order, holds the lock and reports when it was held too long
        val lock = this.lock
        val heldLocks = LockRegistry.heldLocks.get()!!
        val previous = heldLocks.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        heldLocks.add(lock)
        // Timing starts before synchronized, so the measured time includes waiting to acquire the
        // lock. Example: 450 ms elapsed gives 0.45 seconds, above 0.3, and is logged as 0.450s.
        val start = SystemClock.elapsedRealtime()
        try {
            // The state change and both clears happen in one hold, so other blocks locked on this
            // monitor cannot run between them.
            synchronized(lock) {
                // setConnectionState takes the same lock again; it finds this lock last in
                // heldLocks so it skips checkOrder, and the monitor is reentrant.
                setConnectionState(event)
                // Clearing submits events only if the table was non-empty or display data
                // non-null, since each setter compares first.
                if (event != ConnectionState.Connected) {
                    setAlertTable(emptyList())
                    setDisplayData(null)
                }
                // Posted while the lock is still held, carrying the new state, to run later on the
                // main looper.
                mainHandler.post(TaskRunner(0, event, this))
            }
        } finally {
            val duration = (SystemClock.elapsedRealtime() - start) / 1000.0
            // Popped in finally so the per-thread stack stays matched even when the body throws.
            heldLocks.removeLast()
            if (duration > 0.3) {
                LockLogger.slowLock(lock, "Lock %s took %.3fs to execute".format(LockNames.describe(lock.registry.owner), duration))
            }
        }
    }

    /**
     * Only drops the reference, without taking the lock, which lets a later connect build a new
     * client.
     */
    override fun onDisconnected() {
        connection = null
    }

    /**
     * Connects only when an adapter exists, is enabled and the setting selects V1G2, and otherwise
     * disconnects any current client. Each call posts another call 2000 ms later on delayHandler,
     * so one call starts a repeating check.
     */
    fun refreshConnection() {
        val adapter = BluetoothHelper.getAdapter(AppAccess.appContext)
        val externalV1 = adapter != null &&
                adapter.isEnabled &&
                AppSettings.rd.connectionType.value == SVConnectionType.Value.V1G2

        if (externalV1) {
            connect()
        } else {
            connection?.disconnect()
        }

        delayHandler.postDelayed({ refreshConnection() }, 2000)
    }

    fun exchangeData(successCallback: () -> Unit, failureCallback: (String) -> Unit) {
        // With no client, failureCallback runs at once and nothing else happens; the local copy
        // gives the task this client even if the field is cleared later.
        val connection = this.connection ?: return failureCallback("V1 isn't connected")

        V1ExchangeStatusChangeEvent().submit()

        exchanging = true

        // A new thread runs PushConfigTask with both callbacks and the captured client.
        Thread(PushConfigTask(this, successCallback, failureCallback, connection)).start()
    }

    fun setConnectionState(value: ConnectionState) {
        val lock = this.lock
        val heldLocks = LockRegistry.heldLocks.get()!!
        val previous = heldLocks.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        heldLocks.add(lock)
        val start = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                // An unchanged value submits no event, so repeating the same state is silent.
                if (connectionState != value) {
                    connectionState = value
                    V1ConnectionStatusChangeEvent().submit()
                }
            }
        } finally {
            val duration = (SystemClock.elapsedRealtime() - start) / 1000.0
            heldLocks.removeLast()
            if (duration > 0.3) {
                LockLogger.slowLock(lock, "Lock %s took %.3fs to execute".format(LockNames.describe(lock.registry.owner), duration))
            }
        }
    }

    fun setAlertTable(value: List<ChannelFrame>) {
        val lock = this.lock
        val heldLocks = LockRegistry.heldLocks.get()!!
        val previous = heldLocks.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        heldLocks.add(lock)
        val start = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                // != on lists compares elements, so an equal new list keeps the old reference and
                // submits nothing.
                if (alertTable != value) {
                    alertTable = value
                    V1AlertTableReceivedEvent().submit()
                }
            }
        } finally {
            val duration = (SystemClock.elapsedRealtime() - start) / 1000.0
            heldLocks.removeLast()
            if (duration > 0.3) {
                LockLogger.slowLock(lock, "Lock %s took %.3fs to execute".format(LockNames.describe(lock.registry.owner), duration))
            }
        }
    }

    fun setDisplayData(value: ByteArrayBuilder?) {
        val lock = this.lock
        val heldLocks = LockRegistry.heldLocks.get()!!
        val previous = heldLocks.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        heldLocks.add(lock)
        val start = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                // Compared with equals; null to null, or one builder to an equal one, submits no
                // event.
                if (displayData != value) {
                    displayData = value
                    V1DisplayDataReceivedEvent().submit()
                }
            }
        } finally {
            val duration = (SystemClock.elapsedRealtime() - start) / 1000.0
            heldLocks.removeLast()
            if (duration > 0.3) {
                LockLogger.slowLock(lock, "Lock %s took %.3fs to execute".format(LockNames.describe(lock.registry.owner), duration))
            }
        }
    }

    fun getAlertTable(): List<ChannelFrame> {
        // Reading the lazy value runs its initializer only on first use; the result is discarded
        // and the stored field is returned.
        MockSettings.mockAlertTableLazy.value
        return alertTable
    }

    fun getConnectionState(): ConnectionState {
        MockSettings.mockConnectionStateLazy.value
        return connectionState
    }

    fun getDisplayData(): ByteArrayBuilder? {
        MockSettings.mockDisplayDataLazy.value
        return displayData
    }

    fun getRawFrame(): ByteWriter? {
        MockSettings.mockRawFrameLazy.value
        // Null when there is no client or it has no raw frame yet; otherwise every call returns a
        // new ByteWriter over that frame.
        val rawFrame = connection?.rawFrame ?: return null
        return ByteWriter(rawFrame)
    }

    /**
     * Writer of the connected V1's reported settings into the store; null without a link or
     * before its settings were read.
     */
    fun activeWriter(): V1SettingsWriter? {
        val rawFrame = connection?.rawFrame ?: return null
        return V1SettingsWriter(rawFrame)
    }

    fun connect() {
        // Does nothing when a client already exists, no session is held, or no stored connection
        // is saved.
        if (connection != null) return
        if (sessionIds.isEmpty()) return

        val connection = AppSettings.rd.v1StoredConnection.value ?: return
        // when is exhaustive over the two stored types, mapping each to the matching ConnectType.
        val connectType = when (connection.getType()) {
            SVV1StoredConnection.Value.ConnectionType.LE -> ConnectType.LE
            SVV1StoredConnection.Value.ConnectionType.SPP -> ConnectType.SPP
        }
        val alert = HwrClient(connection.address, connectType, this, mainHandler)
        // Held before the thread starts, so a link that fails at once clears it in onDisconnected.
        this.connection = alert
        // TaskRunner with code 2 and the new client runs on its own thread, off the main looper.
        Thread(TaskRunner(2, alert, this)).start()
    }

    /**
     * Handle for one acquired id; release removes that id and schedules a delayed UI task.
     */
    class Session constructor(@JvmField val id: Long, @JvmField val manager: V1ConnectionManager) {

        fun release() {
            val manager = this.manager
            val id = this.id
            val lock = manager.lock
            val heldLocks = LockRegistry.heldLocks.get()!!
            val previous = heldLocks.lastOrNull()
            if (previous != null && lock !== previous) {
                LockLogger.checkOrder(previous.registry, lock.registry)
            }
            heldLocks.add(lock)
            val start = SystemClock.elapsedRealtime()
            try {
                synchronized(lock) {
                    manager.sessionIds.remove(id)
                    // Posted 3000 ms later on every release, even while other sessions remain.
                    manager.mainHandler.postDelayed(UiTaskRunner(manager, 1), 3000)
                }
            } finally {
                val duration = (SystemClock.elapsedRealtime() - start) / 1000.0
                heldLocks.removeLast()
                if (duration > 0.3) {
                    LockLogger.slowLock(lock, "Lock %s took %.3fs to execute".format(LockNames.describe(lock.registry.owner), duration))
                }
            }
        }

    }

    /**
     * Takes a new id from SequenceCounter under the lock; only a call made while the set is empty
     * posts TaskRunner with code 1 on delayHandler. Example: acquire, acquire, release one,
     * acquire again posts only on the first call, since the set never empties.
     */
    fun acquireSession(): Session {
        val lock = this.lock
        val heldLocks = LockRegistry.heldLocks.get()!!
        val previous = heldLocks.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        heldLocks.add(lock)
        val start = SystemClock.elapsedRealtime()
        return try {
            synchronized(lock) {
                val wasEmpty = sessionIds.isEmpty()
                val sessionId = SequenceCounter.nextId()
                sessionIds.add(sessionId)

                if (wasEmpty) delayHandler.post(TaskRunner(1, this, this))

                // The Session is returned from inside synchronized; the try expression yields it
                // and finally still runs.
                Session(sessionId, this)
            }
        } finally {
            val duration = (SystemClock.elapsedRealtime() - start) / 1000.0
            heldLocks.removeLast()
            if (duration > 0.3) {
                LockLogger.slowLock(lock, "Lock %s took %.3fs to execute".format(LockNames.describe(lock.registry.owner), duration))
            }
        }
    }
}
