/*
 * A predicate that accepts a road graph node when its distance to a fixed point is below its
 * maxEdgeLengthMc plus maxSearchEdgeLength.
 */
package app.alerts

import com.privobex.app.support.RoadGraph
import com.privobex.app.utils.Point

class NearNodeFilter(private val maxSearchEdgeLength: Double, private val point: Point): (RoadGraph.Node) -> Boolean {
    override fun invoke(p1: RoadGraph.Node): Boolean {
        return p1.distanceToMc(point) < p1.maxEdgeLengthMc + maxSearchEdgeLength
    }
}
