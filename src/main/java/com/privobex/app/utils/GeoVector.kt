package com.privobex.app.utils

import androidx.annotation.Keep
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.hypot

@Keep
data class GeoVector(
    val dy: Double,
    val dx: Double
) {
    /**
     * Euclidean length of the vector; hypot avoids overflow in the intermediate squares.
     */
    val distanceM: Double
        get() = hypot(dy, dx)

    // Angle in radians, measured clockwise from the +dy axis.
    val bearing: Double
        get() = PI / 2 - atan2(dy, dx)

    companion object
}
