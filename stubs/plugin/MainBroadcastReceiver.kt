/*
 * Stand-in, not part of the app: a plain SABRE plug-in, another app on the device that serves crowd-sourced
 * reports to the app over broadcasts. It answers the app's handshake with its actions, answers fetch requests
 * with the reports near the asked point (the world file's reports, then those it is sent), in batches, and keeps
 * the reports, confirmations and discards drivers send it. The host installs it (src/test/java/start).
 */
package example.sabreplugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.util.UUID
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import server.World

/** The plug-in's receiver: each command comes as a broadcast with the JSON `data` extra, on the command's action. */
class MainBroadcastReceiver : BroadcastReceiver() {
    /** One report the plug-in knows, as a driver made it at [reportedAt] (epoch seconds). */
    private class Report(
        val id: String,
        /** POLICE, ACCIDENT or HAZARD. */
        val type: String,
        val subtype: String,
        val lat: Double,
        val lon: Double,
        val headingDeg: Double,
        val street: String?,
        val reportedAt: Long,
        var confirmedAt: Long?,
    )

    private val pkg = javaClass.packageName

    /** What the plug-in serves: the world's reports, then the ones drivers send; a discarded one is dropped. */
    private val reports = World.fromProperty().reports.mapTo(ArrayList()) {
        val now = now()
        Report(it.id, it.type, it.subtype, it.lat, it.lon, it.headingDeg, it.street, now - (it.minutesAgo * 60).toLong(),
            it.thumbsUpMinutesAgo.minOrNull()?.let { ago -> now - (ago * 60).toLong() })
    }

    override fun onReceive(context: Context, intent: Intent) {
        val data = intent.getStringExtra("data")?.takeIf(String::isNotEmpty)?.let { Json.parseToJsonElement(it).jsonObject }
        when (intent.action) {
            "$pkg.HANDSHAKE" -> reply(context, data!!.string("response_action"), handshake())
            "$pkg.REQUEST" -> fetch(data!!).forEach { reply(context, data.string("response_action"), it) }
            "$pkg.REPORT" -> report(data!!)
            "$pkg.CONFIRM" -> reports.find { it.id == data!!.string("alert_id") }?.confirmedAt = now()
            "$pkg.DISCARD" -> reports.removeAll { it.id == data!!.string("alert_id") }
            // The plug-in keeps no connection open: nothing to shut down.
            "$pkg.SHUTDOWN" -> Unit
        }
    }

    private fun reply(context: Context, action: String, data: JsonObject) =
        context.sendBroadcast(Intent(action).putExtra("data", data.toString()))

    private fun handshake() = buildJsonObject {
        put("id", "standin")
        put("name", "Stand-in SABRE plug-in")
        put("package_name", pkg)
        put("version", "1.0")
        putJsonArray("supported_sources") { add(buildJsonObject { put("id", "world"); put("name", "World file") }) }
        for (command in listOf("request", "report", "confirm", "discard", "shutdown")) {
            put("${command}_action", "$pkg.${command.uppercase()}")
        }
    }

    /** The reports within the asked radius, in batches of [BATCH] (one empty batch when there are none). */
    private fun fetch(request: JsonObject): List<JsonObject> {
        val lat = request.double("lat")
        val lon = request.double("lon")
        val near = reports.filter { distanceM(lat, lon, it.lat, it.lon) <= request.double("radius_m") }
        val batches = near.chunked(BATCH).ifEmpty { listOf(emptyList()) }
        return batches.mapIndexed { index, batch ->
            buildJsonObject {
                put("request_id", request.string("request_id"))
                put("error_message", null as String?)
                putJsonObject("response") {
                    put("n_batches", batches.size)
                    put("batch_id", index)
                    put("alerts", buildJsonArray {
                        for (report in batch) add(buildJsonObject {
                            put("alert_source", "world")
                            put("alert_id", report.id)
                            put("type", report.type)
                            put("subtype", report.subtype)
                            put("lat", report.lat)
                            put("lon", report.lon)
                            put("heading_deg", report.headingDeg)
                            put("street_name", report.street)
                            put("report_ts", report.reportedAt)
                            put("confirm_ts", report.confirmedAt)
                        })
                    })
                }
            }
        }
    }

    /** A driver's report: its type (such as HAZARD_ON_ROAD_POT_HOLE) names the kind before the first `_`. */
    private fun report(request: JsonObject) {
        val type = request.string("type")
        val heading = request.double("heading_deg") + if (request.getValue("is_opposite").jsonPrimitive.boolean) 180 else 0
        reports += Report(UUID.randomUUID().toString(), type.substringBefore('_'), type, request.double("lat"),
            request.double("lon"), heading % 360, null, now() - request.getValue("time_delta_s").jsonPrimitive.int, null)
    }

    private fun JsonObject.string(key: String) = getValue(key).jsonPrimitive.content

    private fun JsonObject.double(key: String) = getValue(key).jsonPrimitive.double

    private companion object {
        const val BATCH = 10

        fun now() = System.currentTimeMillis() / 1000

        /** Great-circle distance in metres. */
        fun distanceM(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
            return 2 * 6_371_000 * asin(sqrt(a))
        }
    }
}
