package com.privobex.app.utils

import androidx.annotation.Keep
import app.support.GeoMath
import app.support.MathVector
import kotlinx.serialization.Serializable
import kotlin.math.hypot

@Keep
@Serializable
data class Point(val x: Double, val y: Double) {
    infix operator fun minus(other: Point): MathVector = MathVector.Companion.fromPoints(this, other)

    infix fun distanceTo(other: Point): Double = hypot(x - other.x, y - other.y)

    /** Squared distance to [other], for comparisons without a square root. */
    fun distanceQuadTo(other: Point): Double = (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y)

    /** Determine distance between [this] and segment AB. */
    fun distanceTo(other: Segment): Double = GeoMath.distanceToSegment(this, other.a, other.b)

    /**
     * Scales both axes by 2^zoom and truncates, e.g. (0.3, 0.6) at zoom 2 gives (1, 2).
     */
    fun toSlippyTile(zoom: Int): Pair<Int, Int> {
        val n = 1L shl zoom
        return Pair((x * n).toInt(), (y * n).toInt())
    }
}
