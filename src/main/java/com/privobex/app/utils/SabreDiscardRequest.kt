/*
 * Serializable body with the same three fields and JSON keys as SabreConfirmRequest: lat, lon and
 * alert_id.
 */
package com.privobex.app.utils

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SabreDiscardRequest(
    @SerialName("lat") val lat: Double,
    @SerialName("lon") val lon: Double,
    @SerialName("alert_id") val alert_id: String,
)
