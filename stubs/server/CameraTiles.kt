/*
 * Stand-in for the camera tile server, not part of the app: the world's cameras inside each zoom-8 tile, one camera
 * a line as the app's camera data reads them; 404 for a tile without cameras.
 */
package server

import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal class CameraTiles(private val world: World) {
    fun serve(request: RecordedRequest): MockResponse {
        val tile = tilePath(request, "/cameras_v2/get", 8, "excam") ?: return MockResponse().setResponseCode(404)
        val inside = world.cameras.filter { tileOf(it.lat, it.lon, 8) == tile }
        if (inside.isEmpty()) return MockResponse().setResponseCode(404)
        return MockResponse().setBody(inside.joinToString("\n") { it.line() })
    }

    companion object {
        /** The tile server, which serves other tiles too: the camera tiles are under [ROUTE]. */
        const val HOST = "tiles.vendor.example"
        const val ROUTE = "$HOST/cameras_v2"
    }
}

/** The camera as one line of camera data. */
internal fun World.Camera.line(): String = buildJsonObject {
    put("lat", lat)
    put("lon", lon)
    put("flg", flags)
    directionsDeg?.let { directions -> putJsonArray("dir") { directions.forEach { add(it) } } }
    speedLimitKmh?.let { put("spd", it) }
    street?.let { put("str", it) }
}.toString()
