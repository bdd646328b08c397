/*
 * Scores a road edge for a position and heading. The score starts at 76, and both distance and
 * direction mismatch lower it, so nearer edges that better match the heading score higher.
 */
package app.alerts

import app.support.GeoMath
import com.privobex.app.support.RoadGraph
import com.privobex.app.support.RoadGraph.Edge
import com.privobex.app.utils.Coord
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.max

internal class SegmentScorer(val graph: RoadGraph, val position: Coord, val bearing: Double) : (RoadGraph.Edge) -> Pair<Edge, Double> {
    override fun invoke(edge: Edge): Pair<Edge, Double> {
        val segment = edge.toSegment(graph)
        // The first 10 units after mcToM carry no penalty, so 25 costs 15 and 6 costs 0.
        val distance = max(0.0, position.mcToM(segment.distanceTo(position.toMercatorPoint())) - 10.0)
        val userDirection = GeoMath.wrapBearing(bearing - PI / 2)
        val segmentDirection = segment.toMathVector().run { atan2(dy, dx) }
        val directionAffinityScore = 10 * GeoMath.angularDistance(userDirection, segmentDirection)
        // For example, a distance penalty of 15 and a direction penalty of 5 give 76 - 20 = 56.
        return Pair(edge, 76.0 - (distance + directionAffinityScore))
    }
}
