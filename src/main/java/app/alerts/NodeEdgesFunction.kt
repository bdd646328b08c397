package app.alerts

import com.privobex.app.support.RoadGraph

/**
 * Wraps Node.getEdges as a function, with the graph fixed at construction.
 */
class NodeEdgesFunction(val graph: RoadGraph): (RoadGraph.Node) -> List<RoadGraph.Node> {
    override fun invoke(p1: RoadGraph.Node): List<RoadGraph.Node> {
        return p1.getEdges(graph)
    }
}
