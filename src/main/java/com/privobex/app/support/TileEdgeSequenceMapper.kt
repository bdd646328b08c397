/*
 * Converts a tile's raw edges into RoadGraph edges, attaching the edge's street from the tile and
 * a length measured between its two endpoint nodes.
 */
package com.privobex.app.support

import app.risk.index.RoadGraphTile

class TileEdgeSequenceMapper(private val nodes: Map<Long, RoadGraph.Node>) :
    Function1<RoadGraphTile, Sequence<RoadGraph.Edge>> {
    override fun invoke(p1: RoadGraphTile): Sequence<RoadGraph.Edge> {
        // The sequence is lazy, so nodes is read during iteration; getValue throws if either
        // endpoint id is missing from it.
        return p1.edges.asSequence().map { edge ->
            RoadGraph.Edge(
                edge.nodeFrom,
                edge.nodeTo,
                edge.maxSpeedKmph,
                p1.streets[edge.streetId],
                nodes.getValue(
                    edge.nodeFrom
                ).mcLocation.distanceTo(
                    nodes.getValue(
                        edge.nodeTo
                    ).mcLocation,
                ).toFloat()
            )
        }
    }
}
