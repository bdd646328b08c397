/*
 * Serializable x/y position that converts into a Coord.
 */
package com.privobex.app.service.fetchers.crowdsourced

import androidx.annotation.Keep
import com.privobex.app.utils.Coord
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class CsAlertJsonLocation(
    val x: Double,
    val y: Double
) {
    /**
     * Maps y to lat and x to lon.
     */
    fun toCoord() = Coord(
        lat = y,
        lon = x
    )
}
