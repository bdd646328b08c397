package com.privobex.app.support.db

import com.privobex.app.support.alerts.radar_laser.BaseRadarLaserAlert
import kotlinx.serialization.Serializable

/**
 * A new lockout starts at one hit, no misses, and lastMissUpdate 0.
 */
@Serializable
data class Lockout(
    val id: Long,
    val band: BaseRadarLaserAlert.Band,
    val frequency: Double,
    val type: Int = 2,
    val hitCount: Int = 1,
    val missCount: Int = 0,
    val lastHitUpdate: Long,
    val lastMissUpdate: Long = 0L
)
