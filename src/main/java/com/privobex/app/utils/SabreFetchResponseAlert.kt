package com.privobex.app.utils

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * report_ts and confirm_ts decode as Int, so out-of-range values fail; confirm_ts and street_name
 * accept null. subtype, the kind of hazard or accident (such as HAZARD_ON_ROAD_POT_HOLE), may be absent.
 */
@Serializable
data class SabreFetchResponseAlert (
    @SerialName("alert_source") val alertSource: String,
    @SerialName("alert_id") val alertId: String,
    @SerialName("type") val type: String,
    @SerialName("subtype") val subtype: String = "",
    @SerialName("lat") val lat: Double,
    @SerialName("lon") val lon: Double,
    @SerialName("heading_deg") val headingDeg: Double,
    @SerialName("street_name") val streetName: String?,
    @SerialName("report_ts") val reportTs: Int,
    @SerialName("confirm_ts") val confirmTs: Int?,
)
