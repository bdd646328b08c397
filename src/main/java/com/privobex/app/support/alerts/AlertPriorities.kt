/*
 * Holds serializable alert ranking values: outer and inner integer priorities by alert type, plus
 * a float priority within a type.
 */
package com.privobex.app.support.alerts

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class AlertPriorities(
    val alertTypeOuterPriority: Int,
    val alertTypeInnerPriority: Int,
    val withinTypePriority: Float,
)
