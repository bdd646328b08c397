package app.support

import com.privobex.app.utils.Coord
import com.privobex.app.utils.Point
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.hypot

/**
 * Geometry and measurement helpers.
 */
object GeoMath {

    /**
     * Computes the minimal difference between two angles in radians.
     */
    fun angularDistance(a: Double, b: Double): Double {
        // normalizeAngle gives [-π, π), so this is in [0, π]; e.g. a = 0.1, b = 2π - 0.1 gives
        // 0.2.
        val diff = normalizeAngle(a - b).absoluteValue
        return diff
    }

    /**
     * Returns the distance between two coordinates in
     * meters as defined by each type's [Coord.minus] operator.
     */
    fun distanceBetween(a: Coord, b: Coord): Double = (a - b).distanceM.toDouble()

    /**
     * Distance from [point] to the segment defined by [start] and [end].
     */
    fun distanceToSegment(point: Point, start: Point, end: Point): Double {
        // Projects point onto the segment to choose which end, if any, is nearest.
        val vSE = MathVector.fromPoints(start, end)
        val vSP = MathVector.fromPoints(start, point)
        // Point lies before start along the segment, so start is the nearest point.
        if (MathVector.dot(vSE, vSP) < 0.0) return hypot(vSP.dx, vSP.dy)

        val vEP = MathVector.fromPoints(point, end)
        // vEP runs from point to end; a negative dot means point lies past end.
        if (MathVector.dot(vSE, vEP) < 0.0) return hypot(vEP.dx, vEP.dy)

        // Otherwise the perpendicular distance: parallelogram area over base length.
        return abs(MathVector.cross(vSE, vSP)) / hypot(vSE.dx, vSE.dy)
    }

    /**
     * Compute the bearing from [from] to [to] in radians relative
     * to [heading].
     */
    fun relativeBearing(from: Coord, heading: Double, to: Coord): Double {
        val bearing = (to - from).bearing
        val relative = bearing - heading
        return wrapBearing(relative)
    }

    /** Wraps [angle] into [0, 2π) for angles not below -10π. */
    fun wrapBearing(angle: Double): Double {
        val tau = 2 * PI
        // Kotlin % keeps the dividend's sign, so five added turns keep inputs from -10π up
        // non-negative; e.g. -π/2 → 9.5π % 2π = 1.5π.
        val shifted = angle + 10 * PI
        val normalized = shifted % tau
        return normalized
    }

    /** Wraps [angle] into [-π, π) for angles not below -11π. */
    fun normalizeAngle(angle: Double): Double {
        val tau = 2 * PI
        // 11π is five turns plus π, undone by the final -π; e.g. 3π/2 → 12.5π % 2π - π = -π/2.
        val shifted = angle + 11 * PI
        return (shifted % tau) - PI
    }

    /** Combine tile coordinates into a single key. */
    fun tileKey(tile: Pair<Int, Int>): Long {
        val i = tile.first.toLong()
        val j = tile.second.toLong()
        // Key is j * 2^19 + i; distinct only while i stays in [0, 2^19). E.g. (3, 2) gives
        // 1048579.
        val shifted = 1L shl 19
        val base = j * shifted
        return base + i
    }
}
