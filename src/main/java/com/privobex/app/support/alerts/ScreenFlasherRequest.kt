/*
 * Carries a serializable screen-flash request: a count, a color value, a speed value, and a list
 * of request ids as strings.
 */
package com.privobex.app.support.alerts

import androidx.annotation.Keep
import com.privobex.app.settings.definitions.notifications.components.screen_flasher.SVScreenFlasherColor
import com.privobex.app.settings.definitions.notifications.components.screen_flasher.SVScreenFlasherSpeed
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ScreenFlasherRequest(
    val count: Int,
    val color: SVScreenFlasherColor.Value,
    val speed: SVScreenFlasherSpeed.Value,
    val requestIds: List<String>
)
