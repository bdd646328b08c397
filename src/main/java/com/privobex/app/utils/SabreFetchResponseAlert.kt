package com.privobex.app.utils

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * report_ts and confirm_ts decode as Int, so out-of-range values fail; confirm_ts and street_name
 * accept null.
 */
@Serializable
data class SabreFetchResponseAlert (
    @SerialName("alert_source") val alert_source: String,
    @SerialName("alert_id") val alert_id: String,
    @SerialName("type") val type: String,
    @SerialName("lat") val lat: Double,
    @SerialName("lon") val lon: Double,
    @SerialName("heading_deg") val heading_deg: Double,
    @SerialName("street_name") val street_name: String?,
    @SerialName("report_ts") val report_ts: Int,
    @SerialName("confirm_ts") val confirm_ts: Int?,
)
