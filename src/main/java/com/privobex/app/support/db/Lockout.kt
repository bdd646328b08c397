/*
 * Serializable record of a lockout for a band and frequency, counting hits and misses with the
 * time of each last update.
 */
package com.privobex.app.support.db

import app.alerts3.LockoutAlert
import kotlinx.serialization.Serializable

@Serializable
data class Lockout(
    val id: Long,
    val band: LockoutAlert.Band,
    val frequency: Double,
    val type: Int = 2,
    val hitCount: Int = 1,
    val missCount: Int = 0,
    val lastHitUpdate: Long,
    val lastMissUpdate: Long = 0L
)
