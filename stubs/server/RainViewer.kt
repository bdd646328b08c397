/*
 * Stand-in for RainViewer, not part of the app: the index /public/weather-maps.json (radar frames every ten minutes,
 * the last two past and two forecast, served from the tile host it names) and each frame's tiles
 * {path}/256/{z}/{x}/{y}/4/1_1.png, the world's rain in each area.
 */
package server

import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal class RainViewer(private val world: World) {
    fun serve(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath.orEmpty()
        if (path == "/public/weather-maps.json") return MockResponse().setHeader("Content-Type", "application/json").setBody(index())
        val (zoom, x, y) = Regex("""/v2/radar/\d+/256/(\d+)/(\d+)/(\d+)/4/1_1\.png""").matchEntire(path)?.destructured
            ?: return MockResponse().setResponseCode(404)
        return tileResponse(tileImage(zoom.toInt(), x.toInt(), y.toInt(), world.rain, 0, ::rain))
    }

    /** The frames around now, on the ten-minute marks (times in seconds). */
    private fun index(): String {
        val now = System.currentTimeMillis() / 1000 / 600 * 600
        return buildJsonObject {
            put("generated", now)
            put("host", "https://$TILE_HOST")
            putJsonObject("radar") {
                for ((name, times) in listOf("past" to listOf(now - 600, now), "nowcast" to listOf(now + 600, now + 1200))) {
                    putJsonArray(name) {
                        for (time in times) addJsonObject { put("time", time); put("path", "/v2/radar/$time") }
                    }
                }
            }
        }.toString()
    }

    companion object {
        const val HOST = "api.rainviewer.com"
        const val TILE_HOST = "tilecache.rainviewer.com"
    }
}
