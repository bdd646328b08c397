/*
 * Serializable record of one location fix: position, bearing in radians, altitude, speed,
 * accuracy, timestamp.
 */
package com.privobex.app.utils

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class LocationFix(
    val position: Coord,
    val bearingRad: Double,
    val altitudeM: Double,
    val speedMps: Double,
    val accuracyM: Double,
    val ts: Long
)
