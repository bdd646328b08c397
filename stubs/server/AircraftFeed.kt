/*
 * Stand-in for the aircraft feed, not part of the app: a WebSocket at /v1 that takes signed tile subscriptions and
 * sends the world's aircraft around the subscribed tile as updates, about once a second.
 */
package server

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.tan
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal class AircraftFeed(private val world: World) {
    fun serve(request: RecordedRequest): MockResponse =
        if (request.requestUrl?.encodedPath == "/v1") MockResponse().withWebSocketUpgrade(Subscriber())
        else MockResponse().setResponseCode(404)

    /** One app's connection: what it subscribed to and which aircraft it was last sent. */
    private inner class Subscriber : WebSocketListener() {
        private val clock = Executors.newSingleThreadScheduledExecutor()
        private var tile: Triple<Int, Int, Int>? = null
        private var sent = emptySet<String>()

        override fun onOpen(webSocket: WebSocket, response: Response) {
            clock.scheduleAtFixedRate({ update(webSocket) }, 1, 1, TimeUnit.SECONDS)
        }

        /** A subscription is `<JSON>|HWR-<SHA-256 of the JSON, "|HWR-" and the salt>`. */
        override fun onMessage(webSocket: WebSocket, text: String) {
            val json = text.substringBeforeLast("|HWR-")
            val request = Json.parseToJsonElement(json).jsonObject
            val error = when {
                text.substringAfterLast("|HWR-", "") != sha256Hex("$json|HWR-$SIGNING_SALT".toByteArray()) -> "bad_signature"
                request["method"]?.jsonPrimitive?.content != "subscribe" -> "unknown_method"
                request["device_id"]?.jsonPrimitive?.content.isNullOrEmpty() -> "no_device_id"
                else -> null
            }
            webSocket.send(buildJsonObject {
                put("message_type", "response")
                put("status", if (error == null) "ok" else "error")
                put("request_id", request["request_id"]?.jsonPrimitive?.content)
                error?.let { put("code", it) }
            }.toString())
            if (error != null) return
            synchronized(this) {
                tile = Triple(request.getValue("tile_x").jsonPrimitive.int, request.getValue("tile_y").jsonPrimitive.int,
                    request.getValue("zoom").jsonPrimitive.int)
            }
            update(webSocket)
        }

        /**
         * Sends the aircraft that came into the subscribed tile or the eight around it, and null for those that left;
         * nothing moves unless the world says so, so after the first update they are empty.
         */
        private fun update(webSocket: WebSocket): Unit = synchronized(this) {
            val (x, y, zoom) = tile ?: return
            val inView = world.aircraft.filter { val (ax, ay) = tileOf(it.lat, it.lon, zoom); ax - x in -1..1 && ay - y in -1..1 }
            val changes = LinkedHashMap<String, JsonElement>()
            inView.filter { it.id !in sent }.forEach { changes[it.id] = record(it) }
            (sent - inView.map { it.id }.toSet()).forEach { changes[it] = JsonNull }
            sent = inView.map { it.id }.toSet()
            webSocket.send(buildJsonObject {
                put("message_type", "update")
                put("aircraft", JsonObject(changes))
            }.toString())
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            clock.shutdown()
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            clock.shutdown()
        }
    }

    private fun record(aircraft: World.Aircraft) = buildJsonObject {
        put("lat", aircraft.lat)
        put("lon", aircraft.lon)
        put("i24", aircraft.icao24)
        put("reg", aircraft.registration)
        put("sqk", aircraft.squawk)
        put("spd", aircraft.speedKt)
        put("alt", aircraft.altitudeFt)
        put("trk", aircraft.trackDeg)
        put("thl", aircraft.threat)
        put("mnf", aircraft.manufacturer)
        put("mdl", aircraft.model)
        put("ptm", System.currentTimeMillis() / 1000.0)
        put("typ", aircraft.type)
        put("own", aircraft.owner)
        put("gnd", aircraft.grounded)
        put("smc", aircraft.sameCountry)
    }

    /** The slippy-map tile holding the point at [zoom]. */
    private fun tileOf(lat: Double, lon: Double, zoom: Int): Pair<Int, Int> {
        val n = (1 shl zoom).toDouble()
        val latRad = lat * PI / 180
        return Pair(floor((lon + 180) / 360 * n).toInt(), floor((1 - ln(tan(latRad) + 1 / cos(latRad)) / PI) / 2 * n).toInt())
    }

    companion object {
        const val HOST = "aircraft.tracker.example"
    }
}
