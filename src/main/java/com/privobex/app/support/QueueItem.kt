/*
 * Pairs a road-graph edge with two distances and a traversal direction.
 */
package com.privobex.app.support

internal data class QueueItem(
    val edge: RoadGraph.Edge,
    val baseDistance: Double,
    val remainingDistanceMc: Double,
    val mode: RoadGraph.TraversalDirection,
)
