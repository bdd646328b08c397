/*
 * Stand-in for the crowd-sourced reports server, not part of the app: a session cookie from /login/get, then the
 * world's police and hazard reports inside the asked box from /{region}rtserver/web/TGeoRSS.
 */
package server

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToLong
import kotlin.math.roundToInt
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal class Crowdsourced(private val world: World) {
    /** The world file's times count back from here. */
    private val loadedAt = System.currentTimeMillis()

    private val sessions = ConcurrentHashMap.newKeySet<String>()

    fun serve(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        return when {
            url.encodedPath == "/login/get" -> {
                val session = UUID.randomUUID().toString()
                sessions += session
                MockResponse().addHeader("Set-Cookie", "session=$session; Path=/; Secure").setBody("{}")
            }
            !url.encodedPath.matches(Regex("/(il-|row-)?rtserver/web/TGeoRSS")) -> MockResponse().setResponseCode(404)
            request.getHeader("Cookie").orEmpty().split(";").none { it.trim().removePrefix("session=") in sessions } ->
                MockResponse().setResponseCode(403)
            else -> MockResponse().setHeader("Content-Type", "application/json").setBody(alerts(url))
        }
    }

    /** The reports inside the box the query names, at most `ma` of them. */
    private fun alerts(url: HttpUrl): String {
        fun number(name: String) = url.queryParameter(name)!!.toDouble()
        val inside = world.reports.filter {
            it.lat in number("bottom")..number("top") && it.lon in number("left")..number("right")
        }.take(url.queryParameter("ma")?.toInt() ?: Int.MAX_VALUE)
        fun millis(minutesAgo: Double) = loadedAt - (minutesAgo * 60_000).roundToLong()
        return buildJsonObject {
            putJsonArray("alerts") {
                for (report in inside) addJsonObject {
                    put("type", report.type)
                    put("subtype", report.subtype)
                    putJsonObject("location") { put("x", report.lon); put("y", report.lat) }
                    put("pubMillis", millis(report.minutesAgo))
                    put("uuid", report.id)
                    put("magvar", report.headingDeg.roundToInt())
                    report.street?.let { put("street", it) }
                    putJsonArray("comments") {
                        for (minutesAgo in report.thumbsUpMinutesAgo) addJsonObject {
                            put("reportMillis", millis(minutesAgo))
                            put("isThumbsUp", true)
                        }
                    }
                }
            }
        }.toString()
    }

    companion object {
        /** The server name a user enters in Settings is "crowd.example"; the app asks for it with "www.". */
        const val HOST = "www.crowd.example"
    }
}
