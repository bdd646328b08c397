/*
 * Stand-in for the heat map tile server, not part of the app: /heat_map/get/{z}/{x}/{y}.webp (any ?tag), an image whose
 * red channel is the world's heat in each area. The bytes are PNG: the app's decoder (Android's BitmapFactory) reads
 * an image by its content, whatever its name.
 */
package server

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal class HeatMap(private val world: World) {
    fun serve(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath.orEmpty()
        val (zoom, x, y) = Regex("""/heat_map/get/(\d+)/(\d+)/(\d+)\.webp""").matchEntire(path)?.destructured
            ?: return MockResponse().setResponseCode(404)
        return tileResponse(tileImage(zoom.toInt(), x.toInt(), y.toInt(), world.heat, NO_HEAT, ::heat))
    }

    companion object {
        /** The tile server, which serves the camera tiles too: the heat map is under [ROUTE]. */
        const val ROUTE = "${CameraTiles.HOST}/heat_map"
    }
}
