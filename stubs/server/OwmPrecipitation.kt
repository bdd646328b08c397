/*
 * Stand-in for OpenWeatherMap's precipitation tiles, not part of the app: /map/precipitation_new/{z}/{x}/{y}.png?appid=..
 * (the app's key is hidden and stands empty), the world's rain in each area.
 */
package server

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal class OwmPrecipitation(private val world: World) {
    fun serve(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        val (zoom, x, y) = Regex("""/map/precipitation_new/(\d+)/(\d+)/(\d+)\.png""").matchEntire(url.encodedPath)?.destructured
            ?: return MockResponse().setResponseCode(404)
        if (url.queryParameter("appid") == null) return MockResponse().setResponseCode(401)
        return tileResponse(tileImage(zoom.toInt(), x.toInt(), y.toInt(), world.rain, 0, ::rain))
    }

    companion object {
        const val HOST = "tile.openweathermap.org"
    }
}
