/*
 * Connects to a V1 over Bluetooth LE and watches the link until it ends. runAutoConnect scans for
 * the configured address and posts a ConnectTask on the handler to get an AudioController. It then
 * loops over ConnectionState values read from the channel; on Connected it requests a double, then
 * a byte payload, then a unit, stores the payload in rawFrame, and only then reports the state to
 * the listener. disconnect records a timestamp that both the connect path and the loop check, so
 * the loop ends once a closing state arrives or five seconds have passed. sendData relies on the
 * controller set by runAutoConnect.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.SystemClock
import app.audio.player.AudioController
import app.support.AppUtils.logErrorWithCause
import app.radar.connection.BleScanner
import app.radar.connection.ConnectType
import app.radar.connection.ConnectionState
import app.accessibility.AppAccess
import com.privobex.app.PrivoBexApplication
import com.privobex.app.events.types.radar.V1SettingsChangeEvent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import packet.ByteArrayBuilder
import radio.sweep.ChannelFrame
import radio.sweep.SweepDefinition
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * disconnectTime is only ever set in this class, so once disconnect has been called, any later
 * runAutoConnect on the same instance ends with DisconnectedException.
 */
class HwrClient(
    val autoConnectAddress: String,
    val autoConnectType: ConnectType,
    val listener: ClientListener,
    private val handler: Handler
) {
    /**
     * The queue of link states: a push never waits, so a state that comes after the loop has ended
     * still reaches the listener.
     */
    val channel = Channel<ConnectionState>(Channel.UNLIMITED)

    /**
     * Stays null until the connect task yields a controller; sendData throws while it is null.
     */
    var audioController: AudioController? = null
        private set

    /**
     * Whether the V1's main display was last switched on; a V1 starts with it on.
     */
    var displayActive = true

    /**
     * The elapsedRealtime of the first disconnect call. Non-null means a disconnect was requested,
     * and it marks the start of the five-second grace period in the loop.
     */
    private var disconnectTime: Long? = null

    /**
     * Replaced by each awaitBytes result and may become null.
     */
    var rawFrame: ByteArray? = null    // Untyped raw data from the V1
    private var sweepDefinitions = listOf<SweepDefinition>()

    private var autoReconnect = true

    // Disconnect
    fun disconnect() {
        // A repeated call returns here, so the grace period counts from the first request and the
        // controller is disconnected only once.
        if (disconnectTime != null)
            return

        disconnectTime = SystemClock.elapsedRealtime()

        try {
            // With no controller yet, only the timestamp is kept; runAutoConnect disconnects the
            // controller once it arrives. Errors are logged, not thrown.
            audioController?.disconnect()
        } catch (ex: Exception) {
            logErrorWithCause("V1HwrClient", "Exception while disconnecting", ex)
        }
    }

    // Start auto connect loop
    suspend fun runAutoConnect() {
        // Resumes with a device only through onFound; onFoundAddress and onFailed resume with
        // null, which becomes DisconnectedException below.
        val result = suspendCancellableCoroutine<BluetoothDevice?> { cont ->
            val found = Ref.BooleanRef()

            // Initialize ble scanner
            val bleScanner = BleScanner(AppAccess.appContext)

            // Set timeout to 10 seconds and scan retries to 2
            bleScanner.timeoutMs = 10_000
            bleScanner.retries = 2

            synchronized(bleScanner) {
                bleScanner.callback = object : BleScanner.OnAutoConnectDoneCallback {
                    override fun onFound(device: BluetoothDevice) {
                        synchronized(bleScanner) {
                            // Under the lock, the found flag lets only the first callback stop the
                            // scan and resume. A second resume would throw IllegalStateException,
                            // which the empty catch swallows.
                            if (found.element) return@onFound
                            found.element = true
                            bleScanner.stopScan()
                        }
                        try {
                            cont.resume(device)
                        } catch (_: Exception) {
                        }
                    }

                    override fun onFoundAddress(address: String) {
                        synchronized(bleScanner) {
                            if (found.element) return@onFoundAddress
                            found.element = true
                            bleScanner.stopScan()
                        }
                        try {
                            cont.resume(null)
                        } catch (_: Exception) {
                        }
                    }

                    override fun onFailed() {
                        synchronized(bleScanner) {
                            if (found.element) return@onFailed
                            found.element = true
                            bleScanner.stopScan()
                        }
                        try {
                            cont.resume(null)
                        } catch (_: Exception) {
                        }
                    }
                }
            }

            // Checked after the callback is set but before startScan, so an empty address fails
            // without scanning.
            if (autoConnectAddress.isEmpty())
                throw IllegalArgumentException("The find address cannot be null or empty!")

            bleScanner.address = autoConnectAddress
            bleScanner.startScan(autoConnectType)
        }

        // A disconnect made during the scan also ends the connection attempt here.
        if (result == null || disconnectTime != null) {
            throw DisconnectedException()
        }

        // ConnectTask runs on the handler's thread and resumes this continuation; null means no
        // controller was obtained.
        val audioController = suspendCancellableCoroutine<AudioController?> { cont ->
            val task = ConnectTask(DataForwarder(this), this, result, cont)
            handler.post(task)
        }

        if (audioController == null)
            throw DisconnectedException()

        this.audioController = audioController

        // A disconnect() made while the connect task ran had no controller yet, so disconnect it here.
        if (disconnectTime != null) {
            try {
                audioController.disconnect()
            } catch (ex: Exception) {
                logErrorWithCause("V1HwrClient", "Exception while disconnecting", ex)
            }
        }

        // Caps logging: each distinct message is reported once, and at most 10 messages in total.
        // For example, an error repeating every second is logged only the first time.
        val debounce = LinkedHashSet<String>()

        while (true) {
            try {
                // The one-second limit lets the disconnect deadline be checked even when no state
                // arrives; a timeout gives null, which falls to the else branch.
                val state = withTimeoutOrNull(1_000) { channel.receive() }

                // Handle timeout
                if (disconnectTime != null) {
                    val num = SystemClock.elapsedRealtime()
                    // For example, if disconnect ran at 1000 ms, the first check after 6000 ms
                    // ends the loop. The listener is told Disconnected here because the channel
                    // may never deliver it.
                    if (num - disconnectTime!! > 5_000) {
                        // Sync state
                        listener.onConnectionState(ConnectionState.Disconnected)

                        throw DisconnectedException()
                    }
                }

                when (state) {
                    ConnectionState.Connected -> {
                        val audioController = this.audioController
                        if (audioController != null) {
                            try {
                                // The three requests run in order, and the listener hears
                                // Connected only after all of them finish; the double result is
                                // not used.
                                awaitDouble(audioController)

                                // Request settings data
                                val defs = awaitBytes(audioController)

                                // Announce the settings change
                                V1SettingsChangeEvent().submit()

                                rawFrame = defs

                                awaitUnit(audioController)

                                // Sync state
                                listener.onConnectionState(state)
                            } catch (ex: CancellationException) {
                                throw ex
                            } catch (ex: Throwable) {
                                logErrorWithCause(
                                    "V1HwrClient",
                                    "Failed to request data",
                                    ex
                                )

                                // Something went wrong, disconnect
                                try {
                                    // After a failed request the controller is disconnected and
                                    // the loop keeps reading, so a following Disconnected state
                                    // ends it; if disconnect itself throws, the loop ends at once.
                                    audioController.disconnect()
                                } catch (ex: CancellationException) {
                                    throw ex
                                } catch (ex: Throwable) {
                                    throw DisconnectedException()
                                }
                            }
                        }
                    }
                    // These states end the loop without calling the listener.
                    ConnectionState.Disconnected,
                    ConnectionState.Disconnecting,
                    ConnectionState.Failed -> {
                        throw DisconnectedException()
                    }
                    else -> {
                        // Do nothing
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation and DisconnectedException are rethrown so they end the loop instead
                // of being counted as errors.
                throw e
            } catch (ex: DisconnectedException) {
                throw ex
            } catch (ex: Throwable) {
                val message = ex.message ?: ex.toString()

                if (debounce.size < 10 && !debounce.contains(message)) {
                    debounce.add(message)
                    logErrorWithCause("flow", "Exception in async infinite loop", ex)
                    PrivoBexApplication.crashReporter.logException(ex)
                }
            }
        }
    }

    // Send data
    suspend fun sendData(data: ByteArray) {
        // Copied to a local so that the null check covers the whole call.
        val audioController = audioController

        if (audioController != null) {
            suspendCancellableCoroutine<Unit> { cont ->
                audioController.sendBytes(data, UnitCompletionCallback(cont))
            }

            // Read back the settings data
            val streamData = awaitBytes(audioController)

            // Announce the settings change
            V1SettingsChangeEvent().submit()

            this.rawFrame = streamData

            return
        }

        // Reached while runAutoConnect has not set a controller.
        throw Exception("V1 isn't connected")
    }

    /**
     * Of these callbacks, runAutoConnect only calls onConnectionState.
     */
    interface ClientListener {
        // Table
        fun onAlertTable(table: List<ChannelFrame>)

        // Display
        fun onDisplayData(data: ByteArrayBuilder)

        // When connect state changed
        fun onConnectionState(event: ConnectionState)

        // When the link has ended
        fun onDisconnected()
    }

    /**
     * Thrown by runAutoConnect when the link is gone or never formed.
     */
    class DisconnectedException : Exception()

    /**
     * Each helper turns a callback request on the controller into a suspending call that returns
     * when the callback resumes it.
     */
    companion object {
        private suspend fun awaitUnit(controller: AudioController) = suspendCancellableCoroutine<Unit> { cont ->
            controller.requestUnit(UnitCallback(cont))
        }

        private suspend fun awaitBytes(controller: AudioController) = suspendCancellableCoroutine<ByteArray?> { cont ->
            controller.requestBytes(ByteArrayCallback(cont))
        }

        private suspend fun awaitDouble(controller: AudioController) = suspendCancellableCoroutine<Double?> { cont ->
            controller.requestDouble(controller.currentHandle(), DoubleCallback(cont))
        }
    }
}
