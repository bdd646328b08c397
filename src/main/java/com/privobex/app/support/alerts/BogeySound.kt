/*
 * Serializable data holder pairing a list of request ids with a tone, volume and repetition count.
 */
package com.privobex.app.support.alerts

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
@Serializable
data class BogeySound(
   val requestIds: List<String>,
   val toneId: Int,
   val volume: Double,
   val repetitions: Int
)
