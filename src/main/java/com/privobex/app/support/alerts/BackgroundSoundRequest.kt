/*
 * Serializable value holding a tone id, a severity, a normal and a quiet volume, and a quiet-down
 * flag.
 */
package com.privobex.app.support.alerts

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class BackgroundSoundRequest(
    val toneId: Int,
    val severity: Double,
    val volume: Double,
    val volumeQuiet: Double,
    val isQuietDown: Boolean,
)
