/*
 * Client for a remote settings backup service: each public call encodes a request object to JSON,
 * posts it through postSettingsPayload, and unwraps the shared GeneralResponse envelope into a
 * typed result. Request classes extend BaseRequest and declare a fixed method string naming the
 * server operation. postSettingsPayload signs the payload, sends it as a POST on the IO dispatcher
 * and returns the body text only for HTTP 200. Every failure surfaces as a thrown Exception: a
 * transport error, a non-200 status, success=false, or a missing or malformed response object.
 */
package com.privobex.app.support

import app.alerts.BootClock
import app.settings.callbacks.JsonCodec
import app.support.AppConstants
import app.support.AppUtils
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.awaitResponseResult
import com.github.kittinunf.fuel.core.deserializers.StringDeserializer
import com.github.kittinunf.result.Result
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object SettingsBackupApi {

    @Serializable
    abstract class BaseRequest {
        /**
         * Set once when each request object is constructed, in seconds from BootClock, so a
         * request built early and sent later keeps its construction time.
         */
        val timestamp: Long = BootClock.nowSeconds()
    }

    @Serializable
    data class GeneralResponse(
        val success: Boolean,
        val error_message: String? = null,
        val response: JsonObject? = null,
    ) {
        companion object {
            /**
             * Uses the shared JsonCodec configuration; malformed text or a missing success field
             * makes decodeFromString throw.
             */
            fun parse(text: String): GeneralResponse = JsonCodec.instance().decodeFromString(serializer(), text)
        }
    }

    /**
     * The server issues two keys for a new backup: update_key is the one updateBackup and
     * getWithUpdateKey take, and sharing_key is the one getWithSharingKey takes.
     */
    suspend fun createBackup(request: CreateRequest): CreateResponse {
        val jsonPayload = JsonCodec.instance().encodeToString(CreateRequest.serializer(), request)
        val general = GeneralResponse.parse(postSettingsPayload(jsonPayload))
        if (!general.success) {
            // A server failure that has no message falls back to a generic text.
            throw Exception(general.error_message ?: "Internal error")
        }
        val res = general.response ?: throw Exception("Received empty response")
        // getValue throws if either key is absent, and jsonPrimitive throws if the value is an
        // object or array rather than a primitive.
        return CreateResponse(
            update_key = res.getValue("update_key").jsonPrimitive.content,
            sharing_key = res.getValue("sharing_key").jsonPrimitive.content,
        )
    }

    suspend fun updateBackup(request: UpdateRequest): UpdateResponse {
        val jsonPayload = JsonCodec.instance().encodeToString(UpdateRequest.serializer(), request)
        val general = GeneralResponse.parse(postSettingsPayload(jsonPayload))
        if (!general.success) {
            throw Exception(general.error_message ?: "Internal error")
        }
        // The response object is only checked for presence; its contents are ignored, since
        // UpdateResponse carries no data.
        general.response ?: throw Exception("Received empty response")
        return UpdateResponse()
    }

    suspend fun getWithSharingKey(request: GetWithSharingKeyRequest): GetWithSharingKeyResponse {
        val jsonPayload = JsonCodec.instance().encodeToString(GetWithSharingKeyRequest.serializer(), request)
        val general = GeneralResponse.parse(postSettingsPayload(jsonPayload))
        if (!general.success) {
            throw Exception(general.error_message ?: "Internal error")
        }
        val response = general.response ?: throw Exception("Received empty response")
        // content gives the primitive's text, so a JSON string value comes back without its
        // quotes.
        return GetWithSharingKeyResponse(data = response.getValue("data").jsonPrimitive.content)
    }

    suspend fun getWithUpdateKey(request: GetWithUpdateKeyRequest): GetWithUpdateKeyResponse {
        val jsonPayload = JsonCodec.instance().encodeToString(GetWithUpdateKeyRequest.serializer(), request)
        val general = GeneralResponse.parse(postSettingsPayload(jsonPayload))
        if (!general.success) {
            throw Exception(general.error_message ?: "Internal error")
        }
        val res = general.response ?: throw Exception("Received empty response")
        return GetWithUpdateKeyResponse(
            update_key = res.getValue("update_key").jsonPrimitive.content,
            sharing_key = res.getValue("sharing_key").jsonPrimitive.content,
            data = res.getValue("data").jsonPrimitive.content
        )
    }

    /**
     * Returns the raw response body decoded as UTF-8. Each digest byte is formatted as two
     * lowercase hex digits, so the signature is always 64 characters, and "|" separates payload
     * from salt in the hashed text.
     */
    suspend fun postSettingsPayload(jsonPayload: String): String {
        // The payload is signed with a SHA-256 hash over the payload and a shared salt
        val signature = MessageDigest.getInstance("SHA-256")
            .digest((jsonPayload + "|" + AppConstants.signingSalt).toByteArray())
            .joinToString("", transform = { "%02x".format(it) })

        // The three pairs are Fuel request parameters, which Fuel form-encodes into the POST body
        // rather than sending the JSON as the body itself.
        val hssRequestBuilder = Fuel.request(
            Method.POST,
            "https://settings-backup.example/api/settings_storage/",
            listOf("data" to jsonPayload, "api_key" to "YOUR_API_KEY", "sig" to signature)
        ).header("User-Agent" to "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:40.0) Gecko/20100101 Firefox/40.1")

        // The request is awaited under Dispatchers.IO; afterwards the caller resumes in its own
        // context.
        val (_, hssResponse, hssData) = withContext(Dispatchers.IO) {
            hssRequestBuilder.awaitResponseResult(StringDeserializer(Charsets.UTF_8))
        }
        return when (hssData) {
            is Result.Failure -> {
                // Transport and deserialization errors are logged, then rethrown as a plain
                // Exception that carries only this message text.
                val errorText = "An error of type ${hssData.error.exception} happened: ${hssData.error.message}"
                AppUtils.logError("SettingsStorageApi", errorText)
                throw Exception(errorText)
            }

            is Result.Success -> {
                // Only status 200 counts as success; any other code, including other 2xx codes, is
                // logged and thrown even though a body was read.
                if (hssResponse.statusCode == 200) hssData.value
                else {
                    val errorText = "Received a bad server response, please try again later (code: ${hssResponse.statusCode})"
                    AppUtils.logError("SettingsStorageApi", errorText)
                    throw Exception(errorText)
                }
            }
        }
    }

    @Serializable
    data class CreateRequest(val data: String) : BaseRequest() {
        /**
         * Declared in the class body, so it is not a constructor parameter and every CreateRequest
         * has the same value.
         */
        val method: String = "create"
    }

    @Serializable
    data class CreateResponse(
        val update_key: String,
        val sharing_key: String,
    )

    @Serializable
    data class UpdateRequest(
        val update_key: String,
        val data: String,
    ) : BaseRequest() {
        val method: String = "update"
    }

    @Serializable
    data class UpdateResponse(
        val _placeholder: Int = 0
    )

    @Serializable
    data class GetWithSharingKeyRequest(
        val sharing_key: String,
    ) : BaseRequest() {
        val method: String = "get_with_sharing_key"
    }

    @Serializable
    data class GetWithSharingKeyResponse(
        val data: String
    )

    @Serializable
    data class GetWithUpdateKeyRequest(
        val update_key: String,
    ) : BaseRequest() {
        val method: String = "get_with_update_key"
    }

    /**
     * Holds the same two keys as CreateResponse plus the stored data.
     */
    @Serializable
    data class GetWithUpdateKeyResponse(
        val update_key: String,
        val sharing_key: String,
        val data: String
    )
}
