/*
 * Serializable request body pairing an alert id with a latitude and longitude, under the keys lat,
 * lon and alert_id.
 */
package com.privobex.app.utils

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SabreConfirmRequest(
    @SerialName("lat") val lat: Double,
    @SerialName("lon") val lon: Double,
    @SerialName("alert_id") val alert_id: String,
)
