/*
 * Stand-in for the risk map servers, not part of the app: the index of each score variant (its labels and colours)
 * and the zoom-8 risk tiles, zlib streams of 256x256 zoom-16 cells (two bytes a cell, the first holding the score)
 * with the score of the world's risk area each cell's centre lies in; 404 for a tile no area touches.
 */
package server

import kotlin.math.roundToInt
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal class RiskMap(private val world: World) {
    /** The index of the `s10` or `s25` variant: a label and a colour per score, then the "no data" one. */
    fun serveIndex(request: RecordedRequest): MockResponse {
        val scale = Regex("/static/risk_map_index/s(10|25)_index_v2\\.json")
            .matchEntire(request.requestUrl?.encodedPath.orEmpty())?.groupValues?.get(1)?.toInt()
            ?: return MockResponse().setResponseCode(404)
        return MockResponse().setHeader("Content-Type", "application/json").setBody(buildJsonObject {
            put("notFoundScore", scale + 1)
            putJsonArray("labels") {
                for (score in 0..scale) {
                    add("Risk: $score/$scale (${if (score * 3 <= scale) "Low" else if (score * 3 <= scale * 2) "Medium" else "High"})")
                }
                add("No risk data")
            }
            putJsonArray("colors") {
                for (score in 0..scale) add(0xFF000000.toInt() or (255 * score / scale shl 16) or (255 * (scale - score) / scale shl 8))
                add(0x00000000)
            }
        }.toString())
    }

    /** A tile: the score of each cell on the scale its `tag` names (`s10-...` or `s25-...`). */
    fun serveTile(request: RecordedRequest): MockResponse {
        val (x, y) = tilePath(request, "/risk_map_v2/get", 8, "zlr") ?: return MockResponse().setResponseCode(404)
        val scale = if (request.requestUrl?.queryParameter("tag").orEmpty().startsWith("s25")) 25 else 10
        val cells = ByteArray(256 * 256 * 2) { (scale + 1).toByte() }
        var scored = false
        for (cellY in 0 until 256) for (cellX in 0 until 256) {
            // The cell's centre, in the world's width and height
            val mx = ((x shl 8) + cellX + 0.5) / (1 shl 16)
            val my = ((y shl 8) + cellY + 0.5) / (1 shl 16)
            // An area given later lies over those before it
            val area = world.riskAreas.lastOrNull {
                mx in mercatorX(it.west)..mercatorX(it.east) && my in mercatorY(it.north)..mercatorY(it.south)
            } ?: continue
            cells[(cellY shl 8) + cellX] = (area.score * scale / 10.0).roundToInt().toByte()
            scored = true
        }
        return if (scored) MockResponse().setBody(okio.Buffer().write(zlib(cells))) else MockResponse().setResponseCode(404)
    }

    companion object {
        const val INDEX_HOST = "tiles.example"
        const val TILE_HOST = "tiles.tileserver.example"
    }
}
