/*
 * Reads the metadata row of a camera data set by decoding the row's "_meta" object into this
 * header. It then checks for a YYYY-MM-DD shaped date, a non-negative revision and a non-blank
 * name, and each failure throws InvalidHeaderException. dump encodes the header on its own,
 * without the "_meta" wrapper.
 */
package com.privobex.app.support.excam

import androidx.annotation.Keep
import app.settings.callbacks.JsonCodec
import java.util.concurrent.CancellationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

@Keep
@Serializable
data class ExCamDataHeader(
        val name: String,
        val date: String,
        val revision: Int = 0,
        var count: Int = 0) {
    fun dump(): String {
        return JsonCodec.instance().encodeToString(serializer(), this)
    }

    class InvalidHeaderException(message: String) : Throwable(message)

    companion object {
        fun parse(row: String): ExCamDataHeader {
            val jsonRoot: JsonElement
            val dataHeader: ExCamDataHeader
            try {
                jsonRoot = JsonCodec.instance().decodeFromString(JsonElement.serializer(), row)
                // A missing "_meta" key or a root that is not an object throws here and is
                // reported as Invalid JSON.
                val headerValue = jsonRoot.jsonObject.get("_meta")!!
                    dataHeader = JsonCodec.instance().decodeFromJsonElement(serializer(), headerValue)
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                throw InvalidHeaderException("Invalid JSON")
            }

            // Only the shape is checked, so 9999-99-99 passes.
            if (!dataHeader.date.matches(Regex("^\\d{4}-\\d{2}-\\d{2}$"))) {
                throw InvalidHeaderException("Invalid date (${dataHeader.date})")
            }
            // revision defaults to 0, so a row with no revision field passes this check.
            if (dataHeader.revision < 0) {
                throw InvalidHeaderException("Invalid revision (${dataHeader.revision})")
            }
            if (dataHeader.name.isBlank()) {
                throw InvalidHeaderException("Invalid name (${dataHeader.name})")
            }
            return dataHeader
        }
    }
}
