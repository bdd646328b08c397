/*
 * Holds one map marker's settings as an immutable, serializable value: position, direction, image
 * and tint ids, aspect, zoom, stacking order, anchor and flat and critical flags.
 */
package com.privobex.app.support.alerts

import androidx.annotation.Keep
import com.privobex.app.utils.Coord
import com.privobex.app.utils.Point

/**
 * Keep stops code shrinking from removing or renaming this class; when decoded input omits zoom,
 * isCritical or markerId, they take 1.0, true and "primary".
 */
@Keep
@kotlinx.serialization.Serializable
data class MapMarkerData(
    val position: Coord,
    val directionRad: Double,
    val imageId: Int,
    val whiteTintColorId: Int,
    val blackTintColorId: Int,
    val aspect: Double,
    val zoom: Double = 1.0,
    val zIndex: Double,
    val anchor: Point,
    val isFlat: Boolean,
    val isCritical: Boolean = true,
    val markerId: String = "primary",
)
