package com.privobex.app.support

import app.risk.index.RoadGraphTile
import com.privobex.app.support.RoadGraph.Edge
import com.privobex.app.support.RoadGraph.Node
import com.privobex.app.utils.Coord
import com.privobex.app.utils.Point

/**
 * One decoded road-graph tile in graph form: its tile numbers, the lon/lat of its centre, and its
 * nodes placed in Mercator units (a node's local x/y spans the tile and its neighbours).
 */
class TileEdgeMapper(private val raw: RoadGraphTile) {
    val tile: Pair<Int, Int> = raw.tileX to raw.tileY

    val center: Pair<Double, Double> =
        Coord.fromMercatorPoint(mercator(0.5, 0.5)).let { it.lon to it.lat }

    val nodes: List<Node> = TileNodeSequenceMapper(raw).toList()

    private fun mercator(fx: Double, fy: Double): Point {
        val tiles = (1 shl raw.zoom).toDouble()
        return Point((raw.tileX + fx) / tiles, (raw.tileY + fy) / tiles)
    }

    operator fun component1() = tile
    operator fun component2() = center
    operator fun component3() = nodes

    /** The tile's edges, their ends looked up in [nodes] (the graph's node index). */
    fun toEdgeSequence(nodes: Map<Long, Node>): Sequence<Edge> = TileEdgeSequenceMapper(nodes)(raw)
}
