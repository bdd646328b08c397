/*
 * Segment between two points, offering distance to a point or another segment and an intersection
 * test that compares cross-product signs.
 */
package com.privobex.app.utils

import androidx.annotation.Keep
import app.support.MathVector
import app.support.GeoMath.distanceToSegment

@Keep
data class Segment(
    val a: Point,
    val b: Point
) {
    fun distanceTo(p: Point): Double = distanceToSegment(p, a, b)

    // Two segments intersect when the endpoints of each lie on opposite sides of the other.
    fun isIntersecting(other: Segment): Boolean {
        val p1 = a
        val p2 = b
        val p3 = other.a
        val p4 = other.b

        // Crossing d1 with d2 and d3 places each endpoint of the other segment on a side of this
        // one, while d4 with d5 and d6 does the reverse; a zero cross product counts with the
        // negative side.
        val d1 = MathVector.fromPoints(p1, p2)
        val d2 = MathVector.fromPoints(p2, p3)
        val d3 = MathVector.fromPoints(p2, p4)
        val d4 = MathVector.fromPoints(p3, p4)
        val d5 = MathVector.fromPoints(p4, p1)
        val d6 = MathVector.fromPoints(p4, p2)

        return (MathVector.cross(d1, d2) > 0.0) != (MathVector.cross(d1, d3) > 0.0) &&
               (MathVector.cross(d4, d5) > 0.0) != (MathVector.cross(d4, d6) > 0.0)
    }

    fun toMathVector(): MathVector = MathVector.fromPoints(a, b)

    fun distanceTo(other: Segment): Double {
        // Crossing segments are at distance zero.
        if (this.isIntersecting(other)) return 0.0

        // Otherwise the nearest pair lies at an endpoint, so the smallest of four
        // endpoint-to-segment distances is returned.
        return listOf(
            a.distanceTo(other),
            b.distanceTo(other),
            this.distanceTo(other.a),
            this.distanceTo(other.b)
        ).minOrNull() ?: 0.0
    }
}
