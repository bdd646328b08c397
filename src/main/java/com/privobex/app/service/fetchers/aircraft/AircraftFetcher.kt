/*
 * Keeps one WebSocket open to an aircraft feed while the aircraft setting is on, subscribes it to
 * the map tile around the driver's position, and republishes each incoming update as an
 * AircraftDataEvent. Heartbeat and activation open the socket, driver-info changes resend the tile
 * subscription, and the listener callbacks decode messages and clear the socket on close or
 * failure. Every entry point takes lock4 first, so socket, lastTile, fullUpdatePending and status
 * are only changed under that lock. The fetcher's state is published through a SyncedValue that
 * moves between pending, success, failure and disabled.
 */
package com.privobex.app.service.fetchers.aircraft

import android.os.SystemClock
import android.provider.Settings
import app.settings.callbacks.JsonCodec
import com.privobex.app.events.types.SlowHeartbeatEvent
import com.privobex.app.events.types.aircraft.AircraftDataEvent
import com.privobex.app.events.types.aircraft.AircraftFetcherStatusChangeEvent
import com.privobex.app.events.types.location.DriverInfoChangeEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.service.statuses.AircraftFetcherStatus
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.aircraft.SVEnableAircraft
import app.support.AppConstants
import app.support.AppUtils
import app.dedup.Event
import app.dedup.BaseSubscriber
import app.dedup.QueueType
import app.dedup.ClassReceiverSlot
import app.alerts.handlers.SettingsBoundController
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.serialization.Serializable
import app.altelio.DriverInfoProvider
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import kotlinx.serialization.json.JsonObject
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import app.alerts.SyncedValue

class AircraftFetcher(context: WorkerService) : SettingsBoundController() {
    /**
     * At most one socket is kept; null means no connection, and connect only opens a new one while
     * this is null.
     */
    private var socket: WebSocket? = null
    private val listener = SocketListener()
    private val client: OkHttpClient
    /**
     * The last tile that was sent; subscribeToTile skips sending again while the driver stays on
     * the same tile.
     */
    private var lastTile: Pair<Int, Int>? = null

    /**
     * Starts IDLE and is moved by activate, heartbeat, messages, close and failure callbacks;
     * changes go out as AircraftFetcherStatusChangeEvent.
     */
    private val status: SyncedValue<AircraftFetcherStatus> = SyncedValue(
        changeEvent = AircraftFetcherStatusChangeEvent::class,
        initialValue = AircraftFetcherStatus.create(AircraftFetcherStatus.State.IDLE),
    )

    /**
     * Every handler, lifecycle method and socket callback below synchronizes on this one object.
     */
    private val lock4 = LockFactory.createLock(mainLock2, mainLock2)
    /**
     * Sent as device_id in every subscribe request.
     */
    private val deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id")
    private val aircraft = LinkedHashMap<String, Any>()
    /**
     * Marks the next update as a full snapshot; it starts true and is set true again whenever a
     * socket opens.
     */
    private var fullUpdatePending = true
    private val enableSettings: List<SVEnableAircraft> = listOf(AppSettings.aircraft.enable)

    companion object {
        val mainLock2 = LockRegistry(this, "main")

        // Falls back to an IDLE status when the service, its processor or the fetcher is absent,
        // so callers always get a value.
        fun currentStatus(): AircraftFetcherStatus {
            val service = WorkerService.instance?.processor
            val fetcher = service?.aircraftFetcher?.value as AircraftFetcher?
            return fetcher?.status?.value ?: AircraftFetcherStatus.create(AircraftFetcherStatus.State.IDLE)
        }

        /** Appends a SHA-256 hex signature over the payload and the shared salt. */
        fun sign(data: String): String {
            // The salt is hashed together with the data but never appears in the output.
            val payload = "${data}|HWR-${AppConstants.signingSalt}"
            val digest = MessageDigest.getInstance("SHA-256").digest(payload.encodeToByteArray())
            val hexDigits = "0123456789abcdef"
            // Each digest byte becomes two hex characters, so the 32-byte SHA-256 digest gives 64
            // characters.
            val hexChars = CharArray(digest.size * 2)
            for (i in digest.indices) {
                val v = digest[i].toInt() and 0xFF
                // High nibble first, so byte 0xA5 becomes digits[10] then digits[5].
                hexChars[i * 2] = hexDigits[v ushr 4]
                hexChars[i * 2 + 1] = hexDigits[v and 0x0F]
            }
            // The result is the original data, the separator, then the hex digest; a receiver
            // holding the same salt can rebuild the payload and compare.
            return "${data}|HWR-${String(hexChars)}"
        }
    }

    init {
        // With pingInterval set, OkHttp pings the open socket every 10 seconds, and a missed pong
        // ends it through onFailure.
        val builder = OkHttpClient.Builder().apply {
            retryOnConnectionFailure(true)
            pingInterval(10L, TimeUnit.SECONDS)
        }
        client = builder.build()
    }

    /**
     * Events are ignored while disabled; DriverInfoChangeEvent resends the tile subscription only
     * if the tile changed, and SlowHeartbeatEvent is the reconnect path.
     */
    override fun handle(event: Event) {
        if (!enabled) {
            return
        }
        when (event) {
            is DriverInfoChangeEvent -> subscribeToTile(force = false)

            is SlowHeartbeatEvent -> {
                // Before locking, the previous lock this thread holds is passed with this one to
                // LockLogger.checkOrder; the lock is pushed on the per-thread stack and popped in
                // finally.
                val acquired1 = lock4
                val stack1 = LockRegistry.heldLocks.get()!!
                val prev1 = stack1.lastOrNull()
                if (prev1 != null && acquired1 !== prev1) {
                    LockLogger.checkOrder(prev1.registry, acquired1.registry)
                }
                stack1.add(acquired1)
                // Timing starts before synchronized, so time spent waiting for the monitor counts
                // too.
                var startTime1 = SystemClock.elapsedRealtime()
                try {
                    synchronized(acquired1) {
                        // Pending is set before connect, which does nothing if a socket already
                        // exists or there is no driver info.
                        status.update { it.createNextPending() }
                        connect()
                    }
                } finally {
                    val elapsed1 = (SystemClock.elapsedRealtime() - startTime1).toDouble() / 1000.0
                    stack1.removeLast()
                    // Seconds are compared, so a hold of 450 ms gives 0.45 and is logged while 250
                    // ms is not.
                    if (elapsed1 > 0.3) {
                        LockLogger.slowLock(
                            acquired1, String.format("Lock %s took %.3fs to execute", LockNames.describe(acquired1.registry.owner), elapsed1)
                        )
                    }
                }
            }

            else -> BaseSubscriber.logUnprocessed(event)
        }
    }

    /**
     * The controller is bound only to the aircraft enable setting.
     */
    override fun getSettingDefinitions() = enableSettings

    override fun shouldBeEnabled(): Boolean {
        return AppSettings.aircraft.enable.value
    }

    /**
     * Same steps as the heartbeat path: mark pending, then try to connect.
     */
    override fun activate() {
        val acquired1 = lock4
        val stack1 = LockRegistry.heldLocks.get()!!
        val prev1 = stack1.lastOrNull()
        if (prev1 != null && acquired1 !== prev1) {
            LockLogger.checkOrder(prev1.registry, acquired1.registry)
        }
        stack1.add(acquired1)
        var startTime1 = SystemClock.elapsedRealtime()
        try {
            synchronized(acquired1) {
                status.update { it.createNextPending() }
                connect()
            }
        } finally {
            val elapsed1 = (SystemClock.elapsedRealtime() - startTime1).toDouble() / 1000.0
            stack1.removeLast()
            if (elapsed1 > 0.3) {
                LockLogger.slowLock(
                    acquired1, String.format("Lock %s took %.3fs to execute", LockNames.describe(acquired1.registry.owner), elapsed1)
                )
            }
        }
    }

    /**
     * Tears down under the lock so no callback runs halfway through the reset.
     */
    override fun deactivate() {
        val acquired1 = lock4
        val stack1 = LockRegistry.heldLocks.get()!!
        val prev1 = stack1.lastOrNull()
        if (prev1 != null && acquired1 !== prev1) {
            LockLogger.checkOrder(prev1.registry, acquired1.registry)
        }
        stack1.add(acquired1)
        var startTime1 = SystemClock.elapsedRealtime()
        try {
            synchronized(acquired1) {
                // Cancelling may still deliver onFailure later; those callbacks leave socket alone
                // unless it is the same object.
                socket?.cancel()
                socket = null
                aircraft.clear()
                // Resetting lastTile makes the next subscribe send even for the tile used before.
                lastTile = null
                // An empty map flagged as full tells consumers to drop every aircraft they hold.
                AircraftDataEvent(emptyMap(), true).submit()
                status.update { it.createNextDisabled() }
            }
        } finally {
            val elapsed1 = (SystemClock.elapsedRealtime() - startTime1).toDouble() / 1000.0
            stack1.removeLast()
            if (elapsed1 > 0.3) {
                LockLogger.slowLock(
                    acquired1, String.format("Lock %s took %.3fs to execute", LockNames.describe(acquired1.registry.owner), elapsed1)
                )
            }
        }
    }

    /**
     * Callers hold lock4; the socket is stored at once, so a second call before onOpen does not
     * open another.
     */
    fun connect() {
        if (!enabled || socket != null || DriverInfoProvider.current() == null) {
            return
        }
        val request = Request.Builder().url("wss://aircraft.tracker.example/v1").build()
        socket = client.newWebSocket(request, listener)
    }

    /**
     * With force false nothing is sent when the tile is unchanged; onOpen passes true because a
     * new socket has no subscription yet.
     */
    fun subscribeToTile(force: Boolean) {
        val acquired1 = lock4
        val stack1 = LockRegistry.heldLocks.get()!!
        val prev1 = stack1.lastOrNull()
        if (prev1 != null && acquired1 !== prev1) {
            LockLogger.checkOrder(prev1.registry, acquired1.registry)
        }
        stack1.add(acquired1)
        var startTime1 = SystemClock.elapsedRealtime()
        try {
            synchronized(acquired1) {
                // A return inside synchronized still runs finally, so the lock stack is popped and
                // the hold is timed.
                val driverInfo = DriverInfoProvider.current() ?: return
                connect()
                // connect may have left socket null, for example while disabled, and then nothing
                // is sent.
                val webSocket = socket ?: return
                // The zoom passed here and the zoom field in the request are both 9 and must stay
                // equal.
                val tile = driverInfo.position.toSlippyTile(9)
                if (!force && lastTile == tile) {
                    return
                }
                // Recorded before the send, so a failed send is not retried for the same tile
                // unless forced.
                lastTile = tile
                val registry =
                    SubscribeRequest(
                        device_id = deviceId,
                        request_id = UUID.randomUUID().toString(),
                        timestamp = System.currentTimeMillis(),
                        tile_x = tile.first,
                        tile_y = tile.second,
                        zoom = 9,
                    )
                // Whether the defaulted method field appears in this JSON depends on the
                // encodeDefaults setting of JsonCodec.instance().
                val jsonString = JsonCodec.instance().encodeToString(SubscribeRequest.Companion.serializer(), registry)
                // The signed string is sent as a text frame: the JSON followed by the signature
                // suffix.
                val body = sign(jsonString)
                webSocket.send(body)
                return
            }
        } finally {
            val elapsed1 = (SystemClock.elapsedRealtime() - startTime1).toDouble() / 1000.0
            stack1.removeLast()
            if (elapsed1 > 0.3) {
                LockLogger.slowLock(
                    acquired1, String.format("Lock %s took %.3fs to execute", LockNames.describe(acquired1.registry.owner), elapsed1)
                )
            }
        }
    }

    /**
     * Driver-info changes use the medium queue and heartbeats the low queue.
     */
    override fun getSlots() = listOf(
        ClassReceiverSlot(DriverInfoChangeEvent::class, QueueType.MEDIUM),
        ClassReceiverSlot(SlowHeartbeatEvent::class, QueueType.LOW),
    )

    /**
     * Flushing after the base destroy pushes out any status change not yet delivered.
     */
    override fun destroy() {
        super.destroy()
        SyncedValue.flush(status)
    }

    /**
     * Decoded shape of every server frame; only message_type is required, and aircraft is read
     * only for updates.
     */
    @Serializable
    data class WsIncomingMessage(
        val message_type: String,
        val status: String? = null,
        val request_id: String? = null,
        val code: String? = null,
        val message: String? = null,
        val aircraft: Map<String, JsonObject?>? = null,
    )

    /**
     * Serialized, then signed, then sent by subscribeToTile; method is defaulted to subscribe.
     */
    @Serializable
    data class SubscribeRequest(
        val device_id: String,
        val request_id: String,
        val timestamp: Long,
        val tile_x: Int,
        val tile_y: Int,
        val zoom: Int,
        val method: String = "subscribe",
    )

    /**
     * Inner class, so its callbacks reach the fetcher's socket, status and lock4 directly.
     */
    private inner class SocketListener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            val acquired1 = lock4
            val stack1 = LockRegistry.heldLocks.get()!!
            val prev1 = stack1.lastOrNull()
            if (prev1 != null && acquired1 !== prev1) {
                LockLogger.checkOrder(prev1.registry, acquired1.registry)
            }
            stack1.add(acquired1)
            var startTime1 = SystemClock.elapsedRealtime()
            try {
                synchronized(acquired1) {
                    // The monitor is reentrant, so subscribeToTile locks lock4 again; checkOrder
                    // is skipped then because the previous entry is the same lock.
                    subscribeToTile(force = true)
                    // Set while still holding the lock, so no update can be processed between the
                    // subscribe and this flag.
                    fullUpdatePending = true
                }
            } finally {
                val elapsed1 = (SystemClock.elapsedRealtime() - startTime1).toDouble() / 1000.0
                stack1.removeLast()
                if (elapsed1 > 0.3) {
                    LockLogger.slowLock(
                        acquired1, String.format("Lock %s took %.3fs to execute", LockNames.describe(acquired1.registry.owner), elapsed1)
                    )
                }
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val acquired1 = lock4
            val stack1 = LockRegistry.heldLocks.get()!!
            val prev1 = stack1.lastOrNull()
            if (prev1 != null && acquired1 !== prev1) {
                LockLogger.checkOrder(prev1.registry, acquired1.registry)
            }
            stack1.add(acquired1)
            var startTime1 = SystemClock.elapsedRealtime()
            try {
                synchronized(acquired1) {
                    try {
                        val json = JsonCodec.instance()
                        // Decoding failures fall to the catch below and are only logged.
                        val message = json.decodeFromString(WsIncomingMessage.Companion.serializer(), text)
                        when (message.message_type) {
                            "update" -> {
                                status.update { it.createNextSuccess() }
                                // An update without an aircraft map throws here and is logged like
                                // any other bad message, leaving status already marked success.
                                val aircraftMap = message.aircraft!!
                                val isFull = fullUpdatePending
                                // isFull is true only for the first update after the socket
                                // opened; later updates are marked partial.
                                AircraftDataEvent(aircraftMap, isFull).submit()
                                fullUpdatePending = false
                            }

                            "response" -> {
                                // Nothing to process
                            }

                            else -> {
                                throw Exception("Unknown message type ${message.message_type}")
                            }
                        }
                    } catch (e: CancellationException) {
                        // Cancellation passes through unchanged instead of being logged.
                        throw e
                    } catch (e: Throwable) {
                        // Any other error, including an unknown message type, is logged so it does
                        // not leave the listener.
                        AppUtils.logErrorWithCause(this, "Exception suppressed", e)
                    }
                }
            } finally {
                val elapsed1 = (SystemClock.elapsedRealtime() - startTime1).toDouble() / 1000.0
                stack1.removeLast()
                if (elapsed1 > 0.3) {
                    LockLogger.slowLock(
                        acquired1, String.format("Lock %s took %.3fs to execute", LockNames.describe(acquired1.registry.owner), elapsed1)
                    )
                }
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            val acquired1 = lock4
            val stack1 = LockRegistry.heldLocks.get()!!
            val prev1 = stack1.lastOrNull()
            if (prev1 != null && acquired1 !== prev1) {
                LockLogger.checkOrder(prev1.registry, acquired1.registry)
            }
            stack1.add(acquired1)
            var startTime1 = SystemClock.elapsedRealtime()
            try {
                synchronized(acquired1) {
                    // Clearing the socket lets the next slow heartbeat reconnect; a socket that was
                    // already replaced leaves the live one in place.
                    if (socket === webSocket) {
                        socket = null
                    }
                    // When not enabled, failure is not recorded, so a socket cancelled by
                    // deactivate keeps the status at disabled.
                    if (enabled) {
                        status.update { it.createNextFailure() }
                    }
                }
            } finally {
                val elapsed1 = (SystemClock.elapsedRealtime() - startTime1).toDouble() / 1000.0
                stack1.removeLast()
                if (elapsed1 > 0.3) {
                    LockLogger.slowLock(
                        acquired1, String.format("Lock %s took %.3fs to execute", LockNames.describe(acquired1.registry.owner), elapsed1)
                    )
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            val acquired1 = lock4
            val stack1 = LockRegistry.heldLocks.get()!!
            val prev1 = stack1.lastOrNull()
            if (prev1 != null && acquired1 !== prev1) {
                LockLogger.checkOrder(prev1.registry, acquired1.registry)
            }
            stack1.add(acquired1)
            var startTime1 = SystemClock.elapsedRealtime()
            try {
                synchronized(acquired1) {
                    // Closing records a failure in the status. The socket is cleared when onClosed
                    // or onFailure follows.
                    if (enabled) {
                        status.update { it.createNextFailure() }
                    }
                }
            } finally {
                val elapsed1 = (SystemClock.elapsedRealtime() - startTime1).toDouble() / 1000.0
                stack1.removeLast()
                if (elapsed1 > 0.3) {
                    LockLogger.slowLock(
                        acquired1, String.format("Lock %s took %.3fs to execute", LockNames.describe(acquired1.registry.owner), elapsed1)
                    )
                }
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            val acquired1 = lock4
            val stack1 = LockRegistry.heldLocks.get()!!
            val prev1 = stack1.lastOrNull()
            if (prev1 != null && acquired1 !== prev1) {
                LockLogger.checkOrder(prev1.registry, acquired1.registry)
            }
            stack1.add(acquired1)
            var startTime1 = SystemClock.elapsedRealtime()
            try {
                synchronized(acquired1) {
                    // Same identity check as onFailure, so closing a replaced socket does not drop
                    // the live one.
                    if (socket === webSocket) {
                        socket = null
                    }
                    if (enabled) {
                        status.update { it.createNextFailure() }
                    }
                }
            } finally {
                val elapsed1 = (SystemClock.elapsedRealtime() - startTime1).toDouble() / 1000.0
                stack1.removeLast()
                if (elapsed1 > 0.3) {
                    LockLogger.slowLock(
                        acquired1, String.format("Lock %s took %.3fs to execute", LockNames.describe(acquired1.registry.owner), elapsed1)
                    )
                }
            }
        }
    }
}
