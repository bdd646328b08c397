/*
 * Carries a fetch request as JSON: a request id, a lat/lon point, a radius_m value and a response
 * action string.
 */
package com.privobex.app.utils

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The camelCase properties map to snake_case keys through SerialName, and all five fields are
 * required.
 */
@Serializable
data class SabreFetchRequest(
    @SerialName("request_id") val requestId: String,
    @SerialName("lat") val lat: Double,
    @SerialName("lon") val lon: Double,
    @SerialName("radius_m") val radiusM: Double,
    @SerialName("response_action") val responseAction: String
)
