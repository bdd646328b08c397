/*
 * Stand-in for the bug-report upload, not part of the app: signed multipart posts to /api/bugs/submit/, each kept in
 * a folder of its own (every part as sent, and the app state unzipped as app_state.json); the answer is the report's page.
 */
package server

import java.io.File
import java.util.zip.GZIPInputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal class BugReports(private val folder: File) {
    fun serve(request: RecordedRequest): MockResponse {
        if (request.method != "POST" || request.requestUrl?.encodedPath != "/api/bugs/submit/") {
            return MockResponse().setResponseCode(404)
        }
        val boundary = request.getHeader("Content-Type")?.toMediaType()?.parameter("boundary")
            ?: return MockResponse().setResponseCode(400)
        /** Each part's bytes and the file name it was sent under, by its form name. */
        val parts = LinkedHashMap<String, Pair<String?, ByteArray>>()
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: continue
                parts[name] = Regex("""\bfilename="([^"]*)"""").find(disposition)?.groupValues?.get(1) to part.body.readByteArray()
            }
        }
        fun part(name: String) = parts[name]?.second ?: ByteArray(0)
        val signature = sha256Hex(part("gz_app_state"), part("voice_message"), part("app_version_code"),
            "|$SIGNATURE_SECRET".toByteArray())
        if (part("api_key").isEmpty() || String(part("sig")) != signature) {
            return MockResponse().setResponseCode(403).setBody("Invalid signature")
        }
        val report = synchronized(this) {
            generateSequence(1) { it + 1 }.map { File(folder, "report-$it") }.first { !it.exists() }.apply { mkdirs() }
        }
        if (!report.isDirectory) return MockResponse().setResponseCode(500).setBody("The report can't be kept")
        for ((name, part) in parts) File(report, part.first ?: name).writeBytes(part.second)
        File(report, "app_state.json").writeBytes(GZIPInputStream(part("gz_app_state").inputStream()).readBytes())
        return MockResponse().setBody("https://$HOST/reports/${report.name}/")
    }

    companion object {
        const val HOST = "bugreports.example"
    }
}
