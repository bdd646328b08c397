/*
 * Stand-in for an online camera database, not part of the app: the cameras URL a user enters in Settings
 * (https://cameras.example/excam.json) links to the data file, whose first line names the database and the rest are
 * the world's cameras.
 */
package server

import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal class CamerasDatabase(private val world: World) {
    /** The database is dated the day the world is loaded, revision 1. */
    private val date = LocalDate.now(ZoneOffset.UTC).toString()

    fun serve(request: RecordedRequest): MockResponse = when (request.requestUrl?.encodedPath) {
        "/excam.json" -> MockResponse().setBody(buildJsonObject {
            putJsonObject("_link") {
                put("dataUrl", "https://$HOST/excam-data.txt")
                put("date", date)
                put("revision", 1)
            }
        }.toString())
        "/excam-data.txt" -> MockResponse().setBody(
            (listOf(buildJsonObject {
                putJsonObject("_meta") {
                    put("name", "Stand-in cameras")
                    put("date", date)
                    put("revision", 1)
                }
            }.toString()) + world.cameras.map { it.line() }).joinToString("\n")
        )
        else -> MockResponse().setResponseCode(404)
    }

    companion object {
        const val HOST = "cameras.example"
    }
}
