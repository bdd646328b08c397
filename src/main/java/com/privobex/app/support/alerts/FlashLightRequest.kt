/*
 * Bundles a flash count, a flash speed and the request IDs it serves into one serializable value.
 */
package com.privobex.app.support.alerts

import androidx.annotation.Keep
import com.privobex.app.settings.definitions.notifications.components.flash_light.SVFlashLightSpeed
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class FlashLightRequest(
    val count: Int,
    val speed: SVFlashLightSpeed.Value,
    val requestIds: List<String>,
)
