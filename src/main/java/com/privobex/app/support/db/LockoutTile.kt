/*
 * Serializable record tying a lockout id to a tile number with a strength value.
 */
package com.privobex.app.support.db

import kotlinx.serialization.Serializable

@Serializable
data class LockoutTile(
    val id: Long,
    val lockoutId: Long,
    val tileNumber: Long,
    val strength: Double
)
