/*
 * A function object that maps a road graph node to its edges, looked up in one fixed graph.
 */
package app.alerts

import com.privobex.app.support.RoadGraph

class NodeEdgesFunction(val graph: RoadGraph): (RoadGraph.Node) -> List<RoadGraph.Edge> {
    override fun invoke(p1: RoadGraph.Node): List<RoadGraph.Edge> {
        return p1.getEdges(graph)
    }
}
