/*
 * Serializable value carrying a tone id, volume and repetition count for a list of request ids.
 */
package com.privobex.app.support.alerts

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class BogeySoundRequest(
    val requestIds: List<String>,
    val toneId: Int,
    val volume: Double,
    val repetitions: Int,
)
