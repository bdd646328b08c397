/*
 * Stand-in for the NWS radar tile cache, not part of the app: /cgi-bin/tilecache/tc.php?product=rad_rala&date=..&x=..&y=..&z=..
 * (rows counted from the south), the world's rain in each area.
 */
package server

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal class NwsRadar(private val world: World) {
    fun serve(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        if (url.encodedPath != "/cgi-bin/tilecache/tc.php" || url.queryParameter("product") != "rad_rala" ||
            url.queryParameter("date")?.matches(Regex("""\d{14}""")) != true) return MockResponse().setResponseCode(404)
        val (x, row, zoom) = listOf("x", "y", "z").map { url.queryParameter(it)?.toIntOrNull() ?: return MockResponse().setResponseCode(400) }
        return tileResponse(tileImage(zoom, x, (1 shl zoom) - 1 - row, world.rain, 0, ::rain))
    }

    companion object {
        const val HOST = "aviationweather.gov"
    }
}
