/*
 * Turns one row of JSON text into a link header with a data URL, a date and a revision that
 * defaults to 0. parseRow decodes the row to a generic element and then decodes its "_link" object
 * into this class; any failure is logged and surfaces as InvalidJsonException.
 */
package com.privobex.app.support.excam

import androidx.annotation.Keep
import app.settings.callbacks.JsonCodec
import app.support.AppUtils
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

@Keep
@Serializable
data class ExCamLinkHeader(
    val dataUrl: String,
    val date: String,
    val revision: Int = 0,
) {
    class InvalidJsonException : Throwable("Invalid JSON")

    companion object {
        // The header sits under the "_link" key of the row's JSON object.
        fun parseRow(row: String): ExCamLinkHeader =
            try {
                val rootObj = JsonCodec.instance().decodeFromString(JsonElement.serializer(), row)
                // A root that is not an object, or a missing "_link" key, throws here.
                JsonCodec.instance().decodeFromJsonElement(
                    serializer(),
                    rootObj.jsonObject["_link"]!!
                )
            }
            catch (head: CancellationException) {
                // Rethrown as is, so coroutine cancellation is not reported as bad JSON.
                throw head
            }
            catch (final: Throwable) {
                AppUtils.logErrorWithCause(this, "Error parsing JSON", final)
                throw InvalidJsonException()
            }
    }
}
