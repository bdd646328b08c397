/*
 * Axis-aligned rectangle in double coordinates, where height is bottom minus top and width is
 * right minus left. It gives size, overlap area with another rectangle, point containment, a
 * halving step and conversion to the Android graphics rectangle.
 */
package com.privobex.app.utils

import android.graphics.RectF

import androidx.annotation.Keep

import kotlin.math.max
import kotlin.math.min

@Keep
data class Bounds(
    val top: Double,
    val bottom: Double,
    val left: Double,
    val right: Double,
) {
    val dims: Dimensions
        get() {
            return Dimensions(this.right - this.left, this.bottom - this.top)
        }

    val area: Double
        get() {
            return this.dims.area
        }

    fun intersection(other: Bounds): Double {
        // Each axis overlap is clamped at 0, so disjoint or merely touching bounds give an
        // intersection of 0.
        val ta = max(0.0, min(this.bottom, other.bottom) - max(this.top, other.top))
        val ts = max(0.0, min(this.right, other.right) - max(this.left, other.left))
        return ta * ts
    }

    fun isInside(p: Point): Boolean {
        return ((this.left <= p.x && p.x <= this.right) &&
                (this.top <= p.y && p.y <= this.bottom))
    }

    /**
     * Cuts across the longer side, and ties go to the width; e.g. top 0, bottom 4, left 0, right
     * 10 with 0.05 gives halves spanning 0 to 5.5 and 4.5 to 10.
     */
    fun split(overlap: Double = 0.05): Pair<Bounds, Bounds> {
        val d = this.dims

        return if (d.height > d.width) {
            val mid = (this.top + this.bottom) * 0.5
            val th = d.height * overlap
            Bounds(this.top, mid + th, this.left, this.right) to
                    Bounds(mid - th, this.bottom, this.left, this.right)
        } else {
            val mid = (this.left + this.right) * 0.5
            val ts = d.width * overlap
            Bounds(this.top, this.bottom, this.left, mid + ts) to
                    Bounds(this.top, this.bottom, mid - ts, this.right)
        }
    }

    /**
     * RectF takes left, top, right, bottom in that order, and each value narrows to Float.
     */
    fun toRectF() = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
}
