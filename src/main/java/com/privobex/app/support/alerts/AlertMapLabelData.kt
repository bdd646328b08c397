/*
 * Carries the serializable data for one alert's map label: its position, distance and age text,
 * severity bar value, description and four integer color ids.
 */
package com.privobex.app.support.alerts

import androidx.annotation.Keep
import com.privobex.app.utils.Coord
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class AlertMapLabelData(
    val position: Coord,
    val distance: String,
    val timeAgo: String,
    val sevBarValue: Int,
    val description: String,
    val backgroundColorId: Int,
    val textColorId: Int,
    val accentBackgroundColorId: Int,
    val accentTextColorId: Int,
)
