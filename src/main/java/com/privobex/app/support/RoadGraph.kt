/*
 * Builds a directed road graph from map tiles, finds the nodes reachable from a node, and matches
 * a position to a street. build gathers nodes and edges from the tiles, keying each edge by its
 * (fromId, toId) pair. It then threads every node's outgoing and incoming edges into chains inside
 * edgesLinks, and Node.getEdges walks those chains. A footprint string built from the sorted tile
 * coordinates and centers lets build return null when the tiles equal those of the previous graph.
 * The Isolated types copy node data into serializable values, so a street can be matched to a
 * position without the graph.
 */
package com.privobex.app.support

import androidx.annotation.Keep
import app.risk.index.RoadGraphTile
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.utils.Coord
import com.privobex.app.utils.MeasurementUnits
import com.privobex.app.utils.Point
import com.privobex.app.utils.Segment
import app.support.GeoMath
import app.support.MathVector
import app.settings.SettingsAccessor
import units.UnitConversions
import java.util.PriorityQueue
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.roundToInt
import kotlinx.serialization.Serializable

/**
 * Edges are stored twice: once in edgesIndex by id, and once per endpoint in edgesLinks as
 * (edgeId, index of the next link) entries.
 */
class RoadGraph(
    val nodesIndex: Map<Long, Node>,
    val edgesIndex: Map<Pair<Long, Long>, Edge>,
    val edgesLinks: List<Pair<Pair<Long, Long>, Int>>,
    val footprint: String,
) {
    /**
     * The link indexes and maxEdgeLengthMc are written by build; -1 means the node has no edge in
     * that direction.
     */
    @Keep
    @Serializable
    data class Node(
        val id: Long,
        val mcLocation: Point,
        var firstEdgeLinkIdx: Int = -1,
        var firstReverseEdgeLinkIdx: Int = -1,
        var maxEdgeLengthMc: Float = 0F,
    ) {
        fun distanceToMc(positionMc: Point): Double = mcLocation.distanceTo(positionMc)

        // Dijkstra search over outgoing edges, bounded by distance and by the number of relaxed edges.
        fun findAccessbileNodes(
            g: RoadGraph,
            maxDistanceM: Double,
            maxOps: Int = 1000,
        ): Map<Long, Double> {
            val result = mutableMapOf<Long, Double>()
            // seen keeps the best known distance per node, so older, longer queue entries for the
            // same node can be recognised and skipped.
            val seen = mutableMapOf(id to 0.0)
            // Ties on distance are broken by node id, which keeps the polling order deterministic.
            val queue = PriorityQueue(32, compareBy<Pair<Double, Long>>({ it.first }, { it.second }))
            // The metre limit is converted to mercator units at this node's position, and every
            // distance below is compared in those units.
            val maxDistanceMc = Coord.fromMercatorPoint(mcLocation).mToMc(maxDistanceM)

            queue.add(0.0 to id)

            var iteration = 0

            // maxOps counts edges examined, not nodes settled, so a dense area can end the search
            // early and return only part of the nodes within maxDistanceM.
            while (iteration < maxOps && queue.isNotEmpty()) {
                val (distanceMc, nodeId) = queue.poll()!!
                // Entries come out in ascending distance, so once one exceeds the limit, every
                // later entry does too and the loop can stop.
                if (distanceMc != seen[nodeId]) continue
                else if (distanceMc > maxDistanceMc) break

                result[nodeId] = distanceMc
                val node = g.nodesIndex.getValue(nodeId)
                val edges = node.getEdges(g)

                for (edge in edges) {
                    iteration++

                    val neighborId = edge.toId
                    // Nodes already in result have their final shortest distance.
                    if (neighborId in result) continue

                    val altDistanceMc = distanceMc + edge.lengthMc
                    // 1E100 stands for an unvisited node's infinite distance.
                    if (altDistanceMc < (seen[neighborId] ?: 1E100)) {
                        seen[neighborId] = altDistanceMc
                        queue.add(altDistanceMc to neighborId)
                    }
                }
            }
            return result.toMap()
        }

        /**
         * Each link entry points to the entry added before it, so edges come back newest first:
         * links 0=(e1,-1) and 2=(e2,0) with head 2 yield [e2, e1].
         */
        fun getEdges(g: RoadGraph, incoming: Boolean = false): List<Edge> {
            val result = mutableListOf<Edge>()
            var idx = if (incoming) firstReverseEdgeLinkIdx else firstEdgeLinkIdx

            while (idx >= 0) {
                val (edgeId, nextIdx) = g.edgesLinks[idx]
                idx = nextIdx
                result.add(g.edgesIndex.getValue(edgeId))
            }
            return result.toList()
        }
    }

    class Edge(
        val fromId: Long,
        val toId: Long,
        val maxSpeedKmph: Short,
        val streetName: String,
        val lengthMc: Float
    ) {
        /**
         * This pair is the key in edgesIndex, so two edges between the same nodes in the same
         * direction collapse into one.
         */
        val id = fromId to toId

        fun toIsolatedEdge(g: RoadGraph) = IsolatedEdge(
            nodeFrom = g.nodesIndex.getValue(fromId),
            nodeTo = g.nodesIndex.getValue(toId),
            maxSpeedKmph = maxSpeedKmph,
            streetName = streetName,
            lengthMc = lengthMc,
        )

        fun toSegment(g: RoadGraph): Segment = Segment(
            g.nodesIndex.getValue(fromId).mcLocation,
            g.nodesIndex.getValue(toId).mcLocation,
        )
    }

    @Keep
    @Serializable
    data class IsolatedEdge(
        val nodeFrom: Node,
        val nodeTo: Node,
        private val maxSpeedKmph: Short,
        val streetName: String,
        val lengthMc: Float,
    ) {
        val id: Pair<Long, Long> = nodeFrom.id to nodeTo.id

        /**
         * A stored speed of 0 means no known limit.
         */
        val maxSpeedMps: Double?
            get() = when (maxSpeedKmph.toInt()) {
                0 -> null
                else -> UnitConversions.kmhToMps(maxSpeedKmph.toDouble())
            }

        fun getMaxSpeedNative(acc: SettingsAccessor): Int? = when {
            maxSpeedKmph.toInt() == 0 -> null
            else -> when (AppSettings.general.units.getValue(acc)) {
                MeasurementUnits.METRIC -> maxSpeedKmph.toInt()
                // Speed times 1000 metres per km times miles per metre gives mph, e.g. 50 km/h
                // becomes 31.07, rounded to 31.
                MeasurementUnits.US -> (maxSpeedKmph.toInt() * 1000 * 0.000621371).roundToInt()
            }
        }

        val segment: Segment
            get() = Segment(nodeFrom.mcLocation, nodeTo.mcLocation)
    }

    data class StreetSegment(
        val edge: Edge,
        val baseDistance: Double
    )

    @Keep
    @Serializable
    data class IsolatedStreetSegment(
        val edge: IsolatedEdge,
        val baseDistance: Double
    ) {
        fun getSegmentDistanceToMc(position: Coord): Double = position.toMercatorPoint().let { pos ->
            edge.segment.distanceTo(pos)
        }

        // Distance along the street: projection of the position onto the segment, plus the distance before it.
        fun getStreetDistanceToMc(position: Coord): Double = position.toMercatorPoint().let { pos ->
            val segmentVector = edge.segment.toMathVector()
            val originPointVector = MathVector.fromPoints(edge.segment.a, pos)

            // The dot product divided by the segment length is the projection's length from point
            // a. It is clamped at 0 behind a but not past b. Example: a segment from (0,0) to
            // (4,0) and a position at (2,3) give 8/4 = 2, plus baseDistance.
            maxOf(0.0, MathVector.dot(segmentVector, originPointVector)) /
                hypot(segmentVector.dx, segmentVector.dy) + baseDistance
        }
    }

    enum class TraversalDirection {
        NORMAL, LINK_INCOMING, LINK_OUTGOING;
    }

    @Keep
    @Serializable
    data class IsolatedStreet(
        val coreData: List<IsolatedStreetSegment>,
        val linkData: List<IsolatedStreetSegment>,
        val extraTilesRequest: List<Pair<Int, Int>>,
    ) {
        /**
         * A new list is built on every access.
         */
        val allData: List<IsolatedStreetSegment>
            get() = coreData + linkData

        fun match(
            position: Coord,
            considerLinkRoads: Boolean,
            vararg bearingsRad: Double
        ): Pair<Double, Double>? {
            val segments = if (considerLinkRoads) allData else coreData
            // The search radius is 75 metres, expressed in mercator units at the position.
            val distanceToCheck = position.mToMc(75.0)
            val positionPointMc = position.toMercatorPoint()

            val segmentAndDistances = segments
                .asSequence()
                .filter { segment ->
                    val (fromNode, toNode) = Pair(segment.edge.nodeFrom, segment.edge.nodeTo)
                    // This is a cheap prefilter. A point within the radius of a segment is at most
                    // radius plus length from both of its endpoints, so no true match is dropped.
                    val maxDistanceMc = segment.edge.lengthMc + distanceToCheck

                    hypot(
                        positionPointMc.x - fromNode.mcLocation.x,
                        positionPointMc.y - fromNode.mcLocation.y,
                    ) <= maxDistanceMc && hypot(
                        positionPointMc.x - toNode.mcLocation.x,
                        positionPointMc.y - toNode.mcLocation.y,
                    ) <= maxDistanceMc
                }
                .map { segment -> Pair(segment, segment.getSegmentDistanceToMc(position)) }
                .filter { (_, distanceMc) -> distanceMc <= distanceToCheck }
                .toList()

            // The result is null when no segment lies within 75 metres.
            val (nearestSegment, _) = segmentAndDistances.minByOrNull { it.second }
                ?: return null

            val streetDistanceMc = nearestSegment.getStreetDistanceToMc(position)
            // The bearings are shifted by a quarter turn before being compared with atan2 angles
            // of segment vectors. The smallest difference is taken over all candidate segments,
            // not only the nearest one. With no bearings given, the difference is 0.0.
            val targetBearings = bearingsRad.map { GeoMath.wrapBearing(it - PI / 2) }
            val bearingDifference = segmentAndDistances.flatMap { (segment) ->
                val vector = segment.edge.segment.toMathVector()
                val rawBearing = atan2(vector.dy, vector.dx)

                targetBearings.map { GeoMath.angularDistance(it, rawBearing) }
            }.minOrNull() ?: 0.0

            // The result is (distance along the street in metres, smallest bearing difference in
            // radians).
            return Pair(position.mcToM(streetDistanceMc), bearingDifference)
        }
    }

    companion object {
        fun build(
            prevGraph: RoadGraph?,
            rawTiles: List<RoadGraphTile>
        ): RoadGraph? {
            val tiles = rawTiles.map(::TileEdgeMapper)
            // Tiles are sorted before joining, so the same tiles in any order produce the same
            // footprint.
            val footprint = tiles
                .sortedWith(compareBy({ it.tile.first }, { it.tile.second }))
                .joinToString(separator = "|") { (tile, listOfCenters) ->
                    val (tileX, tileY) = tile
                    val (lonCenter, latCenter) = listOfCenters

                    "${tileX}_${tileY}_${lonCenter}_${latCenter}"
                }

            // A null result means the tile set has not changed since prevGraph was built.
            if (prevGraph?.footprint == footprint)
                return null

            // LinkedHashMap keeps the tile order; for a node id found in several tiles, the last
            // one wins.
            val nodes = tiles
                .asSequence()
                .flatMap { (_, _, listOfNodes) -> listOfNodes }
                .associateByTo(LinkedHashMap(), Node::id)

            val edges = tiles
                .asSequence()
                .flatMap { tileEdgeMapper -> tileEdgeMapper.toEdgeSequence(nodes) }
                .associateByTo(LinkedHashMap(), Edge::id)

            // Each node's outgoing and incoming edges are chained through the link list;
            // every entry points to the previous entry of the same chain, -1 ends it.
            val edgeLinks = buildList(edges.size * 2) {
                // Each edge adds two entries: one to its source's outgoing chain and one to its
                // target's incoming chain. lastIndex is the entry just added, which becomes the
                // new head of the chain.
                for (edge in edges.values) {
                    val nodeFrom = nodes.getValue(edge.fromId)
                    // maxEdgeLengthMc only takes outgoing edges into account.
                    nodeFrom.maxEdgeLengthMc = maxOf(nodeFrom.maxEdgeLengthMc, edge.lengthMc)
                    add(edge.id to nodeFrom.firstEdgeLinkIdx)
                    nodeFrom.firstEdgeLinkIdx = lastIndex

                    val nodeTo = nodes.getValue(edge.toId)
                    add(edge.id to nodeTo.firstReverseEdgeLinkIdx)
                    nodeTo.firstReverseEdgeLinkIdx = lastIndex
                }
            }

            return RoadGraph(nodes, edges, edgeLinks, footprint)
        }
    }
}
