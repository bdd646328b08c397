/*
 * Snaps each incoming location fix to an edge of the current road graph and publishes the snapped
 * edge, plus the street around it, through a synced value. handle runs under one lock: fixes
 * trigger snapFix when a graph is known, and graph updates store the new graph and force a re-snap
 * of the last fix. snapFix scores nearby edges by heading and distance, then blends those scores
 * with the previous candidate list using street name and reachability. It then runs a best-first
 * walk from the winning edge to collect the same street and nearby link roads. Candidates, the
 * last accepted position and the best edge persist between calls and are only changed under the
 * lock.
 */
package app.altelio

import app.alerts.SyncedValue
import app.alerts.handlers.AlertHandlerBase
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.BaseSubscriber.Companion.logUnprocessed
import app.locks.LockFactory
import app.locks.LockRegistry
import app.locks.withLock
import app.risk.index.RoadGraphCaches
import app.support.GeoMath
import app.support.GeoMath.angularDistance
import com.privobex.app.events.types.location.LocationFixEvent
import com.privobex.app.events.types.location.RoadGraphUpdatedEvent
import com.privobex.app.events.types.location.AlteLioEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.support.QueueItem
import com.privobex.app.support.RoadGraph
import com.privobex.app.support.RoadGraph.Edge as RoadGraphEdge
import com.privobex.app.utils.Coord
import com.privobex.app.utils.Point
import com.privobex.app.utils.Segment
import com.privobex.app.utils.LocationFix
import com.privobex.app.utils.AlteLioData
import java.util.PriorityQueue
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.pow

class AlteLioHandler(
    tilesProviders: RoadGraphCaches,
) : AlertHandlerBase() {
    /**
     * Holds the latest snap result, starting at null; it is set on every snap that is not skipped,
     * to null when no edge wins.
     */
    val snapResult = SyncedValue<AlteLioData?>(
        AlteLioEvent::class,
        null,
    )

    var lastFix: LocationFix? = null
    /**
     * Position of the last fix that was actually snapped, not of the last fix received, so the
     * movement threshold is measured from that point.
     */
    var lastPosition: Coord? = null
    var bestEdge: RoadGraphEdge? = null
    /**
     * Used both as the movement threshold and as the distance scale in candidate scoring.
     */
    val thresholdMeters = 10
    val lock = LockFactory.createLock(mainLockRegistry, mainLockRegistry)
    /**
     * Edge weights carried between fixes; after each snap they are normalized to sum to 1.
     */
    var candidates = listOf<Pair<RoadGraphEdge, Double>>()

    private fun normalizeWeights(
        data: List<Pair<RoadGraphEdge, Double>>
    ): List<Pair<RoadGraphEdge, Double>> {
        // The floor keeps an empty or all-zero list from dividing by zero; for example weights 2
        // and 2 become 0.5 and 0.5.
        val total = data.sumOf { it.second }.coerceAtLeast(1e-10)
        return data.map { (edge, weight) -> edge to weight / total }
    }

    var graph: RoadGraph? = null

    override fun getSlots() = listOf(
        ClassReceiverSlot(LocationFixEvent::class, QueueType.LOW),
        ClassReceiverSlot(RoadGraphUpdatedEvent::class, QueueType.LOW),
    )

    fun snapFix(position: LocationFix, currentGraph: RoadGraph, forced: Boolean) {
        val lastPosition1 = this.lastPosition
        val distanceToLastPosition = lastPosition1?.let { GeoMath.distanceBetween(position.position, it) }
            ?: 0.0
        // Unless forced, a fix within 10 m of the last snapped position is ignored once an edge is
        // known, so small moves add up until the straight-line distance reaches the threshold.
        if (!forced && bestEdge !=null && distanceToLastPosition < thresholdMeters)
            return

        // The displacement bearing is only used after a move of at least the threshold; otherwise,
        // and on the first fix, the fix's own bearing is used.
        val vehicleHeadingRad = if (lastPosition1 == null || distanceToLastPosition < thresholdMeters) {
            position.bearingRad
        } else {
            (position.position - lastPosition1).bearing
        }

        lastPosition = position.position

        // Get nearby nodes
        val location = position.position
        val locationMc = location.toMercatorPoint()
        // Search radius of 75 m converted to Mercator at this location; it is compared squared
        // below, which avoids a square root per node.
        val bestDistMc = position.position.mToMc(75.0)


        // Get candidates helper for scoring
        fun getCandidates(): List<Pair<RoadGraphEdge, Double>> {
            val candidates = currentGraph.nodesIndex.values
                .asSequence()
                .filter { nodeI ->
                    nodeI.mcLocation.distanceQuadTo(locationMc) < bestDistMc.pow(2)
                }
                .flatMap { nodeI -> nodeI.getEdges(currentGraph, true) + nodeI.getEdges(currentGraph, false) }
                .map { edge ->
                    // Compute bearing in Mercator coordinates directly
                    var hypothetical = edge.toSegment(currentGraph).toMathVector().bearing + PI / 2.0

                    if (hypothetical < 0) hypothetical += 2 * PI
                    var diff = (hypothetical - vehicleHeadingRad + 2 * PI) % (2 * PI)
                    // Folds the difference into 0..π, so a heading just left or right of the edge
                    // gives the same value.
                    if (diff > PI) diff = 2 * PI - diff

                    // For a difference above π/2 the cosine is at most 0, so these edges get
                    // weight 0 and are dropped by the 0.1 filter.
                    if (diff > PI / 2) {
                        val next = cos(diff)
                        if (next < 0) return@map edge to 0.0
                        return@map edge to next
                    }

                    val location = position.projectOntoSegmentExt(edge.toSegment(currentGraph))
                    val distance = GeoMath.distanceBetween(location.position, position.position)

                    // Distance-weighted scoring
                    val score = when {
                        // Past the threshold the score is 1/(1+(d²+5)/100)+0.2; at d = 20 m that
                        // is 1/5.05+0.2 ≈ 0.40, and it tends to 0.2 far away, so distance alone
                        // never pushes an edge under the 0.1 cut.
                        distance < thresholdMeters  -> 1.0
                        else -> 1.0 / (1 + (distance.pow(2)+5) / thresholdMeters.toDouble().pow(2)) + 1.0 / 5.0
                    }
                    edge to score
                }
                .filter { (_, weight) -> weight > 0.1 }
                .sortedByDescending { (_, weight) -> weight }
                .toList()
            return candidates
        }

        val nextCandidates = getCandidates()

        // Initialize candidates if empty
        if (candidates.isEmpty()) {
            // First snap, or the list emptied earlier: the fresh scores are taken as they are.
            candidates = normalizeWeights(nextCandidates)
            updateBestEdge()
        } else {
            // Reweight existing candidates using topology and name consistency
            fun reweightCandidates(): List<Pair<RoadGraphEdge, Double>> {
                val reweighted = mutableMapOf<Pair<Long, Long>, Double>()
                for ((oldEdge, oldWeight) in candidates) {
                    val node = currentGraph.nodesIndex[oldEdge.toId]
                    val accessibleNodes = node?.findAccessbileNodes(currentGraph, 200.0) ?: emptyMap()
                    for ((newEdge, newWeight) in nextCandidates) {
                        val key = newEdge.id
                        // An edge counts as topologically consistent if it is the same edge or
                        // starts at a node reachable from the old edge's end within the 200.0
                        // limit passed to findAccessbileNodes.
                        val topoCheck = newEdge.id == oldEdge.id || accessibleNodes.containsKey(newEdge.fromId)
                        val nameCheck = if (oldEdge.streetName == newEdge.streetName) 1.0 else {
                            if (topoCheck) 0.75 else 0.01
                        }
                        // Example: old weight 0.6 and new weight 0.5 give 0.3 on the same street,
                        // 0.225 on another but reachable street, and 0.003 otherwise; the best
                        // pairing per new edge is kept.
                        val consistency = nameCheck * newWeight * oldWeight
                        reweighted[key] = maxOf(reweighted[key] ?: 0.0, consistency)
                    }
                }
                // Only edges from this fix's candidates survive, so if none were found the list
                // becomes empty and bestEdge becomes null.
                return normalizeWeights(reweighted.toList().map { (key, value) -> currentGraph.edgesIndex.getValue(key) to value })
            }

            // Apply reweighting
            candidates = reweightCandidates()
            updateBestEdge()
        }

        // Walk the road network from the snapped edge to collect the current street and the links leaving or joining it
        val data = bestEdge?.let { snapEdge ->
            val isolatedEdge = snapEdge.toIsolatedEdge(currentGraph)

            val posMc = location.toMercatorPoint()

            val visitedNodes = mutableSetOf<Long>()
            val visitedEdges = mutableSetOf<Pair<Long, Long>>()
            val visitedUiEdges = ArrayList<QueueItem>()

            val limitMc = location.mToMc(16000.0)
            val linkLimitMc = location.mToMc(400.0)
            // How far the position lies past the edge's start, capped at the edge length; the
            // start item gets it as a negative base so distances are measured from the vehicle.
            val beforeEdgeMc = min(currentGraph.nodesIndex.getValue(snapEdge.fromId).mcLocation.distanceTo(posMc), snapEdge.lengthMc.toDouble())
            val edgeStartQi = QueueItem(snapEdge,-beforeEdgeMc ,
                beforeEdgeMc + limitMc, RoadGraph.TraversalDirection.NORMAL
            )

            // Orders by base distance, then by the larger remaining budget, then places link roads
            // after other streets when street names differ.
            val queue = PriorityQueue<QueueItem>(32, java.util.Comparator { a, b ->
                if (a.baseDistance < b.baseDistance) return@Comparator -1
                if (a.baseDistance > b.baseDistance) return@Comparator 1
                if (a.remainingDistanceMc > b.remainingDistanceMc) return@Comparator -1
                if (a.remainingDistanceMc < b.remainingDistanceMc) return@Comparator 1
                if (a.edge.streetName == b.edge.streetName) return@Comparator 0
                else if (a.edge.streetName == "Link road") return@Comparator +500
                else if (b.edge.streetName == "Link road") return@Comparator -500
                else return@Comparator 0
            }).apply { add(edgeStartQi) }

            // At most 1000 entries are collected, which bounds the work even when the budget
            // allows more.
            while (visitedUiEdges.size < 1000) {
                val queueEntry = queue.poll() ?: break
                val edge = queueEntry.edge
                if (edge.id in visitedEdges)
                    continue
                visitedEdges.add(edge.id)
                visitedUiEdges.add(queueEntry)
                val distance = queueEntry.remainingDistanceMc
                // An entry whose budget ran out is still recorded for output but is not expanded.
                if (distance < 0.0) continue
                // Explore connected intersections
                val sourceNode = when(queueEntry.mode) {
                    RoadGraph.TraversalDirection.NORMAL ->
                        currentGraph.nodesIndex.getValue(edge.toId)

                    RoadGraph.TraversalDirection.LINK_INCOMING ->
                        currentGraph.nodesIndex.getValue(edge.fromId)

                    RoadGraph.TraversalDirection.LINK_OUTGOING ->
                        currentGraph.nodesIndex.getValue(edge.toId)
                }

                // Each node is expanded once, so a second edge into the same node is recorded but
                // adds no new branches.
                if (sourceNode.id in visitedNodes) {
                    continue
                }

                visitedNodes += sourceNode.id
                val mathVector = edge.toSegment(currentGraph).toMathVector()

                val connectedEdges = when(queueEntry.mode) {
                    RoadGraph.TraversalDirection.NORMAL -> sourceNode.getEdges(currentGraph)
                    RoadGraph.TraversalDirection.LINK_INCOMING -> sourceNode.getEdges(currentGraph, true).filter { it.streetName == "Link road" }
                    RoadGraph.TraversalDirection.LINK_OUTGOING -> sourceNode.getEdges(currentGraph, false).filter { it.streetName == "Link road" }
                }
                val angles = connectedEdges.associate {
                    val nextVector = it.toSegment(currentGraph).toMathVector()

                    val angle1 = atan2(nextVector.dy, nextVector.dx)
                    val angle2 = atan2(mathVector.dy, mathVector.dx)
                    val angle = angularDistance(angle1, angle2)

                    (it.id to angle)
                }
                // Only continuations turning less than about 1.26 rad from the current edge are
                // kept.
                var next = connectedEdges.filter { angles.getValue(it.id) < 1.2566370614359172 }
                // From an ordinary street, link roads are not followed here; they are queued
                // separately below with a shorter budget.
                if (edge.streetName != "Link road") {
                    next = next.filter { it.streetName != "Link road" }
                }
                val sameStreet = next.filter { it.streetName == edge.streetName }
                if (sameStreet.isNotEmpty()) {
                    next = sameStreet
                }
                val minAngle = next.map { angles.getValue(it.id) }.minOrNull() ?: (PI * 1.0)
                // Keeps the straightest continuations plus any within 0.1 rad of them, so
                // near-ties at forks are all followed.
                val next1 = next.filter { angles.getValue(it.id) < 0.1 + minAngle }
                val nextIds = next1.map { it.id }.toSet()

                next1.forEach { nextEdge ->
                    val length = edge.lengthMc.toDouble()
                    // Incoming links step backwards, so their base distance decreases by the next
                    // edge's length; other modes add the current edge's length.
                    val baseDistance = if (queueEntry.mode == RoadGraph.TraversalDirection.LINK_INCOMING)
                        queueEntry.baseDistance - nextEdge.lengthMc.toDouble() else queueEntry.baseDistance + length
                    queue.add(
                        QueueItem(nextEdge, baseDistance, distance - length,
                            queueEntry.mode
                        )
                    )
                }

                // Side links are only branched off the main street, never off another link, which
                // keeps links to one level.
                if (queueEntry.mode == RoadGraph.TraversalDirection.NORMAL) {
                    val outgoingLinks = sourceNode.getEdges(currentGraph, false)
                        .filter { it.id !in nextIds }
                        .filter { it.streetName == "Link road" }
                    outgoingLinks.forEach { edge1: RoadGraphEdge ->
                        val length = edge.lengthMc.toDouble()
                        queue.add(
                            QueueItem(edge1, queueEntry.baseDistance + length, min(distance - length, linkLimitMc),
                                RoadGraph.TraversalDirection.LINK_OUTGOING
                            )
                        )
                    }

                    val ingoingLinks = sourceNode.getEdges(currentGraph, true)
                        .filter { it.id !in nextIds }
                        .filter { it.streetName == "Link road" }
                    ingoingLinks.forEach { edge1 ->
                        val length = edge.lengthMc.toDouble()
                        queue.add(
                            QueueItem(edge1, queueEntry.baseDistance + length - edge1.lengthMc.toDouble(), min(distance - length, linkLimitMc),
                                RoadGraph.TraversalDirection.LINK_INCOMING
                            )
                        )
                    }
                }
            }

            // Scales each endpoint's Mercator coordinate by 2^14 and truncates, then merges the
            // distinct integer pairs from both endpoints; for example x = 0.5 gives 8192.
            val tiles = (visitedUiEdges.map {
                val nodeXy = currentGraph.nodesIndex.getValue(it.edge.fromId).mcLocation
                (2.0.pow(14) * nodeXy.x).toInt() to (2.0.pow(14) * nodeXy.y).toInt()
            }.toSet() + visitedUiEdges.map {
                val nodeXy = currentGraph.nodesIndex.getValue(it.edge.toId).mcLocation
                (2.0.pow(14) * nodeXy.x).toInt() to (2.0.pow(14) * nodeXy.y).toInt()
            }.toSet()).toList()

            // Normal items form the street itself, and both link modes form the link list, each
            // keeping its base distance.
            val coreData = visitedUiEdges.filter { it.mode == RoadGraph.TraversalDirection.NORMAL }
                .map { RoadGraph.StreetSegment(it.edge, it.baseDistance) }
            val linkData = visitedUiEdges.filter { it.mode != RoadGraph.TraversalDirection.NORMAL }
                .map { RoadGraph.StreetSegment(it.edge, it.baseDistance) }

            val street = RoadGraph.IsolatedStreet(
                coreData.map { RoadGraph.IsolatedStreetSegment(it.edge.toIsolatedEdge(currentGraph), it.baseDistance) },
                linkData.map { RoadGraph.IsolatedStreetSegment(it.edge.toIsolatedEdge(currentGraph), it.baseDistance) },
                tiles,
            )

            AlteLioData(
                edge = isolatedEdge,
                street = street,
            )
        }

        // Update result
        snapResult.setValue(data, null)
    }

    override fun handle(event: Event) {
        lock.withLock {
            when(event) {
                is LocationFixEvent -> {
                    // The position is read from LocationProvider rather than from the event;
                    // nothing is snapped until a graph has arrived.
                    val position = LocationProvider.current() ?: return
                    lastFix = position
                    val graph = this.graph ?: return
                    snapFix(position, graph, false)
                }
                is RoadGraphUpdatedEvent -> {
                    val updatedGraph = RoadGraphHandler.currentRoadGraph()
                    graph = updatedGraph
                    // Forced so the stored fix is snapped against the new graph even without
                    // movement; candidates from the old graph are kept and reweighted.
                    lastFix?.let { position -> snapFix(position, updatedGraph, true) }
                }
                else -> logUnprocessed(event)
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // Flushes the published value after the base class has shut down.
        SyncedValue.flush(snapResult)
    }

    private fun updateBestEdge() {
        // Highest normalized weight wins; an empty list leaves bestEdge null.
        bestEdge = candidates.maxByOrNull { (_, weight) -> weight }?.first
    }

    companion object {
        val mainLockRegistry = LockRegistry(this, "main")
        /**
         * Returns null if any link in the chain from the service instance is missing.
         */
        fun currentSnapData(): AlteLioData? = WorkerService.instance?.processor?.alteLioHandler?.value?.snapResult?.value
    }
}

/**
 * This fix moved to the nearest point of [segment] (Mercator units); the other fields are kept.
 */
private fun LocationFix.projectOntoSegmentExt(segment: Segment): LocationFix {
    val p = position.toMercatorPoint()
    val v = segment.toMathVector()
    val lengthQuad = v.dx * v.dx + v.dy * v.dy
    // t is the projection's position along the segment; a zero-length segment maps every point to
    // its start.
    val t = if (lengthQuad == 0.0) 0.0 else ((p.x - segment.a.x) * v.dx + (p.y - segment.a.y) * v.dy) / lengthQuad
    // Clamping keeps the result on the segment: with a=(0,0), b=(2,0) and p=(3,1), t = 1.5 becomes
    // 1 and the result is (2,0).
    val k = t.coerceIn(0.0, 1.0)
    return copy(position = Coord.fromMercatorPoint(Point(segment.a.x + k * v.dx, segment.a.y + k * v.dy)))
}
