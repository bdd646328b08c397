package com.privobex.app.support.alerts

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/// Data class to store sound configurations
@Keep
@Serializable
data class BackgroundSound(
   val toneId: Int,
   val severity: Double,
   val volume: Double,
   val volumeQuiet: Double,
   val isQuietDown: Boolean
)
