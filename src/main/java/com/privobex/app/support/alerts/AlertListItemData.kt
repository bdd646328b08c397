/*
 * Holds one alert list row's display values (preformatted text, angles in radians, integer color
 * ids and a severity value) as a serializable data class.
 */
package com.privobex.app.support.alerts

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class AlertListItemData(
    val title: String,
    val subtitle: String,
    val distance: String,
    val description: String,
    val bearingRad: Double,
    val directionRad: Double?,
    val mutedString: String,
    val backgroundColorId: Int,
    val textColorId: Int,
    val arrowColorId: Int,
    val sevBarValue: Int,
    val pipTitle: String,
    val accentBackgroundColorId: Int,
    val accentTextColorId: Int,
    val pipTimeAgo: String?,
    val pipDistance: String,
    val canConfirmSabre: Boolean = false,
)
