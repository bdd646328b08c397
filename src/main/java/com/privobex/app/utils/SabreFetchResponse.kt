/*
 * Top-level JSON envelope decoded with kotlinx.serialization: request_id must be present, while
 * error_message and response accept null.
 */
package com.privobex.app.utils

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SabreFetchResponse (
    @SerialName("request_id") val requestId: String,
    @SerialName("error_message") val errorMessage: String?,
    @SerialName("response") val response: SabreFetchResponseData?
)
