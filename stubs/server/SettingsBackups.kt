/*
 * Stand-in for the settings backup API, not part of the app: signed form posts to /api/settings_storage/ that create
 * a backup (new keys), update it, and return it by its update key or its read-only sharing key.
 */
package server

import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal class SettingsBackups(world: World) {
    private class Backup(val updateKey: String, val sharingKey: String, @Volatile var data: String)

    private val byUpdateKey = ConcurrentHashMap<String, Backup>()
    private val bySharingKey = ConcurrentHashMap<String, Backup>()

    init {
        world.backups.forEach { keep(Backup(it.updateKey, it.sharingKey, it.settings.toString())) }
    }

    private fun keep(backup: Backup) {
        byUpdateKey[backup.updateKey] = backup
        bySharingKey[backup.sharingKey] = backup
    }

    fun serve(request: RecordedRequest): MockResponse {
        if (request.method != "POST" || request.requestUrl?.encodedPath != "/api/settings_storage/") {
            return MockResponse().setResponseCode(404)
        }
        val form = request.body.readUtf8().split("&").associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
        val data = form["data"].orEmpty()
        val answer = try {
            check(!form["api_key"].isNullOrEmpty()) { "No API key" }
            check(form["sig"] == sha256Hex("$data|$SIGNING_SALT".toByteArray())) { "Invalid signature" }
            buildJsonObject {
                put("success", true)
                put("response", answer(Json.parseToJsonElement(data).jsonObject))
            }
        } catch (e: Exception) {
            buildJsonObject {
                put("success", false)
                put("error_message", e.message)
            }
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString())
    }

    private fun answer(request: JsonObject): JsonObject {
        fun field(name: String) = request[name]?.jsonPrimitive?.content ?: error("No $name given")
        fun byUpdateKey() = byUpdateKey[field("update_key")] ?: error("No backup has this key")
        val backup = when (val method = field("method")) {
            "create" -> Backup(newKey(), newKey(), field("data")).also(::keep)
            "update" -> byUpdateKey().also { it.data = field("data") }
            "get_with_update_key" -> byUpdateKey()
            "get_with_sharing_key" -> return buildJsonObject {
                put("data", (bySharingKey[field("sharing_key")] ?: error("No backup has this key")).data)
            }
            else -> error("Unknown method $method")
        }
        return buildJsonObject {
            put("update_key", backup.updateKey)
            put("sharing_key", backup.sharingKey)
            put("data", backup.data)
        }
    }

    /** Three words, as the app expects a key to be, that no backup has yet. */
    private fun newKey(): String = generateSequence { List(3) { WORDS.random() }.joinToString(" ") }
        .first { !byUpdateKey.containsKey(it) && !bySharingKey.containsKey(it) }

    companion object {
        const val HOST = "settings-backup.example"

        private val WORDS = ("amber apple arrow autumn badger birch breeze canyon cedar cloud comet coral desert eagle ember " +
            "falcon fern forest garden glacier granite harbor hazel island jasper lagoon lantern maple meadow ocean " +
            "orchid otter pebble pine planet prairie quartz raven river saddle sparrow stone summer thunder tulip " +
            "valley willow winter").split(" ")
    }
}
