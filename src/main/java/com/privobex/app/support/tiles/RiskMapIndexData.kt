/*
 * Looks up the color and label for a score, using notFoundScore when the score is null.
 */
package com.privobex.app.support.tiles

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class RiskMapIndexData(
    val notFoundScore: Int,
    val labels: List<String>,
    val colors: List<Int>,
) {
    fun getPair(score: Int?): Pair<Int, String>? {
        val finalScore = score ?: notFoundScore
        // The score indexes both lists, so score 2 with three labels but two colors gives null.
        val label = labels.getOrNull(finalScore) ?: return null
        val color = colors.getOrNull(finalScore) ?: return null
        return color to label
    }
}
