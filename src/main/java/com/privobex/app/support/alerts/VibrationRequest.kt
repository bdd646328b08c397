/*
 * Serializable vibration request holding a count, an interval value from the vibration settings
 * and the request IDs it covers.
 */
package com.privobex.app.support.alerts

import androidx.annotation.Keep
import com.privobex.app.settings.definitions.notifications.components.vibration.SVVibrationInterval
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class VibrationRequest(
    val count: Int,
    val interval: SVVibrationInterval.Value,
    val requestIds: List<String>,
)
