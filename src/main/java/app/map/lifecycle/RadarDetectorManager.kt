package app.map.lifecycle

import aa.i_2
import app.bluetooth.a_2
import app.bluetooth.b1_2
import app.bluetooth.c1_2
import app.bluetooth.f1_2
import app.bluetooth.h1_2
import app.bluetooth.t0_2
import app.bluetooth.v0_2
import app.bluetooth.y0_2
import android.bluetooth.le.ScanSettings
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class RadarDetectorManager {

    class ValueObserver(
        private val lockout: t0_2,
        private val manager: RadarDetectorManager,
    ) {
        suspend fun run() {
            lockout.a(
                companionSerialUuids
            ).collect(ByteValueCollector(manager))
        }

        class ByteValueCollector(private val manager: RadarDetectorManager) : FlowCollector<ByteArray> {
            override suspend fun emit(value: ByteArray) {
                // Settings are replaced before onDeviceReady so that call sees the new values.
                // Every emission triggers onDeviceReady again.
                manager.remoteSettings = manager.getSettingsSerializer().b(value)
                manager.onDeviceReady()
            }
        }
    }

    class DelayedCall(private val manager: RadarDetectorManager) {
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

    object PeripheralConfigurer : (v0_2) -> Unit {
        override fun invoke(marks: v0_2) {
            val logConfig = i_2()
            PeripheralLogConfigurer(logConfig)
            marks.a = logConfig

            marks.b = PeripheralSetupAction(null)

            marks.d = h1_2.Le
            marks.e = y0_2.Le1M
        }
    }

    class SuspendRunner(private val lockout: t0_2) {

        suspend fun run() {
            lockout.a()
        }
    }

    object ScannerConfigurer : (c1_2) -> Unit {
        override fun invoke(config: c1_2) {
            // Low-latency mode finds the device fastest at the cost of more power while scanning.
            config.a = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build()

            val logConfig = i_2()
            ScannerLogConfigurer(logConfig)
            config.b = logConfig
        }
    }

    class ScanMatchObserver(
        private val manager: RadarDetectorManager,
        private val scanner: b1_2,
    ) {
        suspend fun run(): a_2 {
            // The target address is read again for each advertisement. first() stops collecting at
            // the first match, and while getSvConnectionName() holds null nothing matches.
            return scanner.a().first { advertisement ->
                advertisement.a.device.address == manager.getSvConnectionName().value?.address
            }
        }
    }

    class BytesObserver(
        private val lockout: t0_2,
        private val manager: RadarDetectorManager,
    ) {
        suspend fun run() {
            lockout.a(
                writeUuids
            ).collect(BytesCollector(manager))
        }

        class BytesCollector(private val manager: RadarDetectorManager) : FlowCollector<ByteArray> {
            override suspend fun emit(value: ByteArray) {
                manager.parseAlertRows(value)
            }
        }
    }

    class StringCallbackObserver(
        private val lockout: t0_2,
        private val manager: RadarDetectorManager,
    ) {
        suspend fun run() {
            lockout.a(
                statusUuids
            ).collect(StringCallbackCollector(manager))
        }

        class StringCallbackCollector(private val manager: RadarDetectorManager) : FlowCollector<ByteArray> {
            override suspend fun emit(value: ByteArray) {
                // Replies that arrive while no command is pending are dropped. Bytes are decoded
                // as UTF-8.
                manager.pendingCommand?.invoke(value.decodeToString())
            }
        }
    }

    class StateObserver(
        private val source: t0_2,
        private val manager: RadarDetectorManager,
        private val lockout: t0_2,
    ) {
        suspend fun run() {
            source.state.collect(StateCollector(manager, lockout))
        }

        class StateCollector(
            private val manager: RadarDetectorManager,
            private val lockout: t0_2,
        ) : FlowCollector<f1_2> {
            override suspend fun emit(value: f1_2) {
                when (value) {
                    is f1_2.b_2 -> {
                        // f1_2.b_2 always moves to PendingState with this lockout, whatever the
                        // current state.
                        manager.setState(ConnectionState.PendingState(lockout))
                    }
                    is f1_2.c_2 -> {
                        // On f1_2.c_2, FirmwareState becomes RetryingState and PendingState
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
