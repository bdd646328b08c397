package app.settings.callbacks

import kotlinx.serialization.json.Json

/**
 * The one [Json] configuration the app reads and writes JSON with.
 */
object JsonCodec {
    /**
     * Server responses carry fields the app does not declare, so unknown keys are skipped; defaulted
     * properties are written out, so a request's fixed fields (such as a method name) reach the
     * server.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    fun instance(): Json = json
}
