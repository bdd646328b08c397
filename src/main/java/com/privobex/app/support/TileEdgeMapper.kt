package com.privobex.app.support

import app.risk.index.RoadGraphTile
import com.privobex.app.support.RoadGraph.Edge
import com.privobex.app.support.RoadGraph.Node
import com.privobex.app.utils.Coord
import com.privobex.app.utils.Point

/**
 * One decoded road-graph tile in graph form: its tile numbers, the lon/lat of its centre, and its
 * nodes placed in Mercator units (a node's local x/y spans the tile in 65536 steps).
 */
class TileEdgeMapper(private val raw: RoadGraphTile) {
    val tile: Pair<Int, Int> = raw.tileX to raw.tileY

    val center: Pair<Double, Double> =
        Coord.fromMercatorPoint(mercator(0.5, 0.5)).let { it.lon to it.lat }

    val nodes: List<Node> = raw.nodes.map { node ->
        Node(node.id, mercator(node.localX / 65536.0, node.localY / 65536.0))
    }

    private fun mercator(fx: Double, fy: Double): Point {
        val tiles = (1 shl raw.zoom).toDouble()
        return Point((raw.tileX + fx) / tiles, (raw.tileY + fy) / tiles)
    }

    operator fun component1() = tile
    operator fun component2() = center
    operator fun component3() = nodes

    /**
     * The tile's edges whose both ends are among [nodes] (the graph's node index); an edge to a
     * node of a tile that is not loaded is left out. The street name is "" for an unknown id.
     */
    fun toEdgeSequence(nodes: Map<Long, Node>): Sequence<Edge> =
        raw.edges.asSequence().mapNotNull { edge ->
            val from = nodes[edge.nodeFrom] ?: return@mapNotNull null
            val to = nodes[edge.nodeTo] ?: return@mapNotNull null
            Edge(
                edge.nodeFrom,
                edge.nodeTo,
                edge.maxSpeedKmph,
                raw.streets.getOrElse(edge.streetId) { "" },
                from.mcLocation.distanceTo(to.mcLocation).toFloat(),
            )
        }
}
