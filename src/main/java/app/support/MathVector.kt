package app.support

import com.privobex.app.utils.Point
import kotlin.math.atan2

/**
 * Lightweight 2D vector used for simple geometric calculations.
 */
data class MathVector(val dx: Double, val dy: Double) {
    /** Angle from the x axis, atan2(dy, dx); with Mercator y growing south, east is 0 and south π/2. */
    val bearing: Double get() = atan2(dy, dx)

    companion object {
        /** Creates a vector from [a] to [b]. */
        fun fromPoints(a: Point, b: Point): MathVector = MathVector(b.x - a.x, b.y - a.y)

        /**
         * Negative when the vectors point more than 90 degrees apart.
         */
        fun dot(a: MathVector, b: MathVector): Double {
            val ax = a.dx * b.dx
            val ay = a.dy * b.dy
            return ax + ay
        }

        /**
         * Z component of the 3D cross; its absolute value is the parallelogram area of a and b.
         */
        fun cross(a: MathVector, b: MathVector): Double = a.dx * b.dy - a.dy * b.dx
    }
}
