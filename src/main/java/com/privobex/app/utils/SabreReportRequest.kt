/*
 * Serializable payload carrying a position, heading, altitude, report type, flag and time offset.
 */
package com.privobex.app.utils

import kotlinx.serialization.Serializable

@Serializable
data class SabreReportRequest(
    val lat: Double,
    val lon: Double,
    val heading_deg: Double,
    val altitude_m: Double,
    val type: String,
    val is_opposite: Boolean,
    val time_delta_s: Int
)
