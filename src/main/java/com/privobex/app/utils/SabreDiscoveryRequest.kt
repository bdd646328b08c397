package com.privobex.app.utils

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName fixes the JSON keys; the primary constructor still accepts any protocol_version.
 */
@Serializable
data class SabreDiscoveryRequest(
    @SerialName("protocol_version") val protocol_version: Int,
    @SerialName("response_action") val response_action: String,
) {
    // Requests built by the app always use protocol version 1.
    constructor(response_action: String) : this(1, response_action)
}
