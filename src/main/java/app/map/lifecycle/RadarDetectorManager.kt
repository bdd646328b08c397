package app.map.lifecycle

import android.bluetooth.le.ScanSettings
import app.bluetooth.Advertisement
import app.bluetooth.BluetoothScanner
import app.bluetooth.Characteristic
import app.bluetooth.NotConnectedException
import app.bluetooth.Peripheral
import app.bluetooth.PeripheralConfig
import app.bluetooth.Phy
import app.bluetooth.ScanConfig
import app.bluetooth.ScannerBase
import app.bluetooth.Transport
import app.commands.ResultHandlers.InfoHandler
import app.commands.ResultHandlers.StatusHandler
import app.logging.LogConfig
import app.settings.SettingsStore
import app.support.AppUtils
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.rd.BaseSVQuamemexStoredConnection
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.SVConnectionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume

abstract class RadarDetectorManager<TAlert : FsBackedRecord, TSettings : RemotePreferences> {

    /**
     * Where a detector is on its way from disconnected to ready. [name] is the text shown for it.
     */
    sealed class ConnectionState(val name: String) {
        /** No session holds the manager; nothing is connected. */
        object IdleState : ConnectionState("Disconnected")

        /** The link to a ready detector dropped; [isScanning] once the manager looks for it again. */
        class RetryingState(val isScanning: Boolean) : ConnectionState("Connection lost")

        /** A connection attempt failed; [isScanning] once the manager looks for the detector again. */
        class ConnectingState(val isScanning: Boolean) : ConnectionState("Connection failed")

        /** Connected to [peripheral]; the firmware version is not read yet. */
        class PendingState(val peripheral: Peripheral) : ConnectionState("Connecting")

        /**
         * Connected to [peripheral] and ready for commands; [revision] is the firmware revision
         * text the detector reports, [firmwareVersionCode] its digits as a number.
         */
        class FirmwareState(
            val peripheral: Peripheral,
            val firmwareVersionCode: Int,
            private val revision: String,
        ) : ConnectionState("Connected") {
            fun firmwareName(): String = revision
        }

        /** The last session was released and the link is being closed. */
        object ReadyState : ConnectionState("Disconnecting")
    }

    /**
     * Held by whoever needs the detector connected (see [createLock]); the manager connects while
     * at least one is held.
     */
    class SessionLock(private val manager: RadarDetectorManager<*, *>) {
        private var released = false

        fun releaseLock() {
            synchronized(manager) {
                if (released) return
                released = true
                manager.sessions--
                if (manager.sessions == 0) manager.stopSession()
            }
        }
    }

    abstract val svUnit: IQuamemexInternalValue<*, *>
    abstract val settingsRoot: ISettingsGroupDefinition
    abstract val svConnectionName: BaseSVQuamemexStoredConnection
    abstract val supportsSettings: Boolean

    /**
     * The device storage index this detector model is known by.
     */
    abstract fun getDeviceStorageIdx2(): Int
    abstract fun getSettingsSerializer(): RemotePreferences.RemotePreferencesFactory
    abstract fun getConnectionType2(): SVConnectionType.Value
    abstract fun createAlertParser(): FsBackedRecord.RecordFactory

    /** Called after a new alert table is held in [alertRows]. */
    abstract fun onSettingsApplied()

    /** Called after every change of [state]. */
    abstract fun onStateChanged()

    /** Called after new device settings are held in [remoteSettings]. */
    abstract fun onDeviceReady()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val stateFlow = MutableStateFlow<ConnectionState>(ConnectionState.IdleState)
    private val commandLock = Mutex()
    private var sessions = 0
    private var sessionJob: Job? = null
    internal val muteController by lazy { MuteController(this) }

    val state: ConnectionState get() = stateFlow.value
    val status: ConnectionState get() = stateFlow.value

    /** The detector's settings as last read from it; null until read. */
    @Volatile var remoteSettings: TSettings? = null

    /** The detector's current alerts, one record per row of its last alert table. */
    @Volatile var alertRows: List<TAlert> = emptyList()

    /** When set, the settings are pushed once the detector is next ready (then it clears). */
    @Volatile var needsSettingsPush = false

    /**
     * With the push-on-start setting on, the settings are pushed once the detector is ready.
     */
    fun refreshOnServiceStart() {
        if (AppSettings.rd.operational.pushInternalOnStart.value) needsSettingsPush = true
    }

    /** The first command the detector expects once connected; null when it expects none. */
    open val handshakeCommand: String? get() = null

    /** Takes the next command reply; set while a command waits for one. */
    @Volatile var pendingCommand: ((String) -> Unit)? = null

    fun setState(newState: ConnectionState) {
        stateFlow.value = newState
        onStateChanged()
    }

    @Suppress("UNCHECKED_CAST")
    fun applySettings(settings: RemotePreferences?) {
        remoteSettings = settings as TSettings?
    }

    /**
     * Reads an alert table: [ALERT_ROW_SIZE] bytes a row, laid out as alert type, RSSI, raw RSSI,
     * frequency in MHz (two bytes, high first; kept in GHz, as the alerts read it), direction and
     * mute status (each an ordinal of [FsBackedRecord]'s enums).
     */
    @Suppress("UNCHECKED_CAST")
    fun parseAlertRows(bytes: ByteArray) {
        val factory = createAlertParser()
        alertRows = (0 until bytes.size / ALERT_ROW_SIZE).map { row ->
            val at = row * ALERT_ROW_SIZE
            fun byte(i: Int) = bytes[at + i].toInt() and 0xFF
            factory.create(
                FsBackedRecord.FieldsSet(
                    FsBackedRecord.AlertType.entries[byte(0)],
                    byte(1),
                    byte(2),
                    ((byte(3) shl 8) or byte(4)) / 1000.0,
                    FsBackedRecord.Direction.entries[byte(5)],
                    FsBackedRecord.MuteStatus.entries[byte(6)],
                )
            ) as TAlert
        }
        onSettingsApplied()
    }

    /**
     * Keeps the detector connected until the returned lock is released.
     */
    fun createLock(): SessionLock = synchronized(this) {
        sessions++
        if (sessions == 1) sessionJob = scope.launch { runSessions() }
        SessionLock(this)
    }

    private fun stopSession() {
        val job = sessionJob ?: return
        sessionJob = null
        scope.launch {
            if (state !is ConnectionState.IdleState) setState(ConnectionState.ReadyState)
            job.cancelAndJoinQuietly()
            setState(ConnectionState.IdleState)
        }
    }

    private suspend fun Job.cancelAndJoinQuietly() {
        cancel()
        join()
    }

    /**
     * Finds, connects and follows the stored detector, again after each loss, until cancelled.
     */
    private suspend fun runSessions() {
        val scanner = ScannerBase(ScanConfig().also(ScannerConfigurer))
        while (true) {
            try {
                runConnection(scanner)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                AppUtils.logError(this, "Detector connection failed: $e")
            }
            when (state) {
                is ConnectionState.RetryingState -> setState(ConnectionState.RetryingState(true))
                is ConnectionState.ConnectingState -> setState(ConnectionState.ConnectingState(true))
                else -> {}
            }
            delay(RETRY_DELAY_MS)
        }
    }

    private suspend fun runConnection(scanner: BluetoothScanner) = coroutineScope {
        val advertisement: Advertisement = ScanMatchObserver(this@RadarDetectorManager, scanner).run()
        val peripheral = Peripheral(advertisement.scanResult.device, PeripheralConfigurer)
        launch(start = CoroutineStart.UNDISPATCHED) { StateObserver(peripheral, this@RadarDetectorManager, peripheral).run() }
        try {
            SuspendRunner(peripheral).run()
            launch { StringCallbackObserver(peripheral, this@RadarDetectorManager).run() }
            launch { BytesObserver(peripheral, this@RadarDetectorManager).run() }
            launch { ValueObserver(peripheral, this@RadarDetectorManager).run() }
            stateFlow.first { it is ConnectionState.PendingState }
            val revision = peripheral.read(firmwareRevision).decodeToString().trim()
            setState(ConnectionState.FirmwareState(peripheral, versionCode(revision), revision))
            handshakeCommand?.let { sendCommandText(it) }
            if (needsSettingsPush) {
                needsSettingsPush = false
                launch {
                    GuardedRun({ pushSettings() }) { success, message ->
                        if (!success) AppUtils.logError(this@RadarDetectorManager, "Settings push failed: $message")
                    }()
                }
            }
            // StateObserver moves FirmwareState on (to RetryingState) once the link drops.
            stateFlow.first { it !is ConnectionState.FirmwareState }
        } finally {
            peripheral.disconnect()
            pendingCommand = null
            coroutineContext.cancelChildren()
        }
    }

    /**
     * A firmware revision (from the Device Information service) as a number: "1.12" gives 112.
     */
    private fun versionCode(revision: String): Int = revision.filter { it.isDigit() }.toIntOrNull() ?: 0

    /**
     * Sends [text] as a command and returns the detector's reply, or null when it refused the
     * command ("RDrespNAK") or gave no reply within a second.
     */
    suspend fun sendCommandText(text: String): String? {
        val peripheral = (state as? ConnectionState.FirmwareState)?.peripheral
            ?: throw NotConnectedException("Detector isn't connected")
        return commandLock.withLock {
            coroutineScope {
                val reply = async(start = CoroutineStart.UNDISPATCHED) {
                    with(app.map.lifecycle.DelayedCall(this@RadarDetectorManager)) { invoke() } as String?
                }
                MuteSender(text)(peripheral)
                reply.await()
            }
        }
    }

    /**
     * Mutes or unmutes the detector's current alerts.
     */
    suspend fun setMuted(muted: Boolean) {
        sendCommandText(if (muted) "BTreqMUTE:1" else "BTreqMUTE:0")
            ?: throw IllegalStateException("Detector refused the mute command")
    }

    /**
     * Writes every device-backed setting whose local value differs from the detector's, one
     * "BTreqSETC:<idx>=<value>" command each.
     */
    open suspend fun pushSettings() {
        val remote = remoteSettings ?: throw IllegalStateException("Detector settings aren't read yet")
        val store = SettingsStore.getInstance()
        for (definition in settingsRoot.getAllRecurively(store).filter(QuamemexFilterForIndex)) {
            val value = definition as IQuamemexInternalValue<*, *>
            val local = value.getLocalDeviceValue(store) ?: continue
            if (remote.rawData[value.deviceStorageIdx].toInt() == local) continue
            sendCommandText("BTreqSETC:" + value.deviceStorageIdx + "=" + local)
                ?: throw IllegalStateException("Detector refused setting " + value.key)
        }
    }

    /**
     * Runs [block] once the detector is ready (waiting up to [CONNECT_TIMEOUT_MS]) and hands
     * [resultHandler] whether it succeeded, with the failure's message.
     */
    fun runWhenConnected(resultHandler: (Boolean, String) -> Unit, block: suspend () -> Unit): Job = scope.launch {
        GuardedRun({
            withTimeout(CONNECT_TIMEOUT_MS) { stateFlow.first { it is ConnectionState.FirmwareState } }
            block()
        }) { success, message -> resultHandler(success, message ?: "") }()
    }

    /** Unmutes the detector's alerts. */
    open fun requestStatus(resultHandler: StatusHandler) {
        runWhenConnected(resultHandler) { DisableMuteTask(muteController)() }
    }

    /** Mutes the detector's alerts. */
    open fun requestInfo(resultHandler: InfoHandler) {
        runWhenConnected(resultHandler) { EnableMuteTask(muteController)() }
    }

    companion object {
        private const val ALERT_ROW_SIZE = 7
        private const val RETRY_DELAY_MS = 5_000L
        private const val CONNECT_TIMEOUT_MS = 10_000L
        private val service: UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")

        /** The detector's settings bytes, notified whenever they change. */
        val companionSerialUuids = Characteristic(service, UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"))

        /** The detector's alert table, notified whenever it changes. */
        val writeUuids = Characteristic(service, UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"))

        /** The detector's replies to commands, as text. */
        val statusUuids = Characteristic(service, UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb"))

        /** Where commands are written, as text. */
        val notifyUuids = Characteristic(service, UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb"))

        /** Firmware Revision String of the standard Device Information service. */
        val firmwareRevision = Characteristic(
            UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb"),
        )
    }

    class ValueObserver(
        private val lockout: Peripheral,
        private val manager: RadarDetectorManager<*, *>,
    ) {
        suspend fun run() {
            lockout.observe(
                companionSerialUuids
            ).collect(ByteValueCollector(manager))
        }

        class ByteValueCollector(private val manager: RadarDetectorManager<*, *>) : FlowCollector<ByteArray> {
            override suspend fun emit(value: ByteArray) {
                // Settings are replaced before onDeviceReady so that call sees the new values.
                // Every emission triggers onDeviceReady again.
                manager.applySettings(manager.getSettingsSerializer().parse(value))
                manager.onDeviceReady()
            }
        }
    }

    class DelayedCall(private val manager: RadarDetectorManager<*, *>) {
        /**
         * Suspends until a reply other than "RDrespACK" reaches pendingCommand. "RDrespNAK"
         * resumes with null and any other reply resumes with its text.
         */
        suspend fun run(): String? = suspendCancellableCoroutine { cont ->
            manager.pendingCommand = { response ->
                when (response) {
                    // An acknowledgement keeps waiting for the actual reply
                    "RDrespACK" -> {}
                    "RDrespNAK" -> {
                        // The handler is cleared before resuming so a later status string cannot
                        // resume the same continuation twice, which would throw.
                        manager.pendingCommand = null
                        cont.resume(null)
                    }
                    else -> {
                        manager.pendingCommand = null
                        cont.resume(response)
                    }
                }
            }
        }
    }

    object PeripheralConfigurer : (PeripheralConfig) -> Unit {
        override fun invoke(marks: PeripheralConfig) {
            val logConfig = LogConfig()
            LoggingConfig()(logConfig)
            marks.logging = logConfig

            marks.onServicesDiscovered = PeripheralSetupAction()

            marks.transport = Transport.Le
            marks.phy = Phy.Le1M
        }
    }

    class SuspendRunner(private val lockout: Peripheral) {

        suspend fun run() {
            lockout.connect()
        }
    }

    object ScannerConfigurer : (ScanConfig) -> Unit {
        override fun invoke(config: ScanConfig) {
            // Low-latency mode finds the device fastest at the cost of more power while scanning.
            config.settings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build()

            val logConfig = LogConfig()
            LoggingDefaults()(logConfig)
            config.filters = logConfig
        }
    }

    class ScanMatchObserver(
        private val manager: RadarDetectorManager<*, *>,
        private val scanner: BluetoothScanner,
    ) {
        suspend fun run(): Advertisement {
            // The target address is read again for each advertisement. first() stops collecting at
            // the first match, and while getSvConnectionName() holds null nothing matches.
            return scanner.advertisements.first { advertisement ->
                advertisement.scanResult.device.address == manager.svConnectionName.value?.address
            }
        }
    }

    class BytesObserver(
        private val lockout: Peripheral,
        private val manager: RadarDetectorManager<*, *>,
    ) {
        suspend fun run() {
            lockout.observe(
                writeUuids
            ).collect(BytesCollector(manager))
        }

        class BytesCollector(private val manager: RadarDetectorManager<*, *>) : FlowCollector<ByteArray> {
            override suspend fun emit(value: ByteArray) {
                manager.parseAlertRows(value)
            }
        }
    }

    class StringCallbackObserver(
        private val lockout: Peripheral,
        private val manager: RadarDetectorManager<*, *>,
    ) {
        suspend fun run() {
            lockout.observe(
                statusUuids
            ).collect(StringCallbackCollector(manager))
        }

        class StringCallbackCollector(private val manager: RadarDetectorManager<*, *>) : FlowCollector<ByteArray> {
            override suspend fun emit(value: ByteArray) {
                // Replies that arrive while no command is pending are dropped. Bytes are decoded
                // as UTF-8.
                manager.pendingCommand?.invoke(value.decodeToString())
            }
        }
    }

    class StateObserver(
        private val source: Peripheral,
        private val manager: RadarDetectorManager<*, *>,
        private val lockout: Peripheral,
    ) {
        suspend fun run() {
            source.state.collect(StateCollector(manager, lockout))
        }

        class StateCollector(
            private val manager: RadarDetectorManager<*, *>,
            private val lockout: Peripheral,
        ) : FlowCollector<Peripheral.State> {
            override suspend fun emit(value: Peripheral.State) {
                when (value) {
                    is Peripheral.State.Connected -> {
                        // Connected always moves to PendingState with this lockout, whatever the
                        // current state.
                        manager.setState(ConnectionState.PendingState(lockout))
                    }
                    is Peripheral.State.Disconnected -> {
                        // On Disconnected, FirmwareState becomes RetryingState and PendingState
                        // becomes ConnectingState. Every other state is left unchanged.
                        when (manager.state) {
                            is ConnectionState.FirmwareState -> manager.setState(ConnectionState.RetryingState(false))
                            is ConnectionState.PendingState -> manager.setState(ConnectionState.ConnectingState(false))
                            else -> {}
                        }
                    }
                    else -> {}
                }
            }
        }
    }
}
