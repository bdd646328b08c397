/*
 * Stand-in for the road-graph tile server, not part of the app: zoom-14 tiles of the world's roads, encoded as the
 * app's RoadGraphTile reads them. Each road is cut into pieces of at most 50 m, one edge each way; a tile holds the
 * edges with an end inside it, and their nodes, placed across the tile and its neighbours (three tiles a side).
 * 404 for a tile without roads.
 */
package server

import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.roundToInt
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal class RoadGraphTiles(world: World) {
    /** A node, where it lies across the world's width and height; ids are the same in every tile. */
    private class Node(val id: Long, val x: Double, val y: Double)

    private class Edge(val from: Node, val to: Node, val road: World.Road)

    private val edges: List<Edge> = world.roads.flatMapIndexed { index, road ->
        val points = road.points.zipWithNext().flatMap { (a, b) ->
            // Metres between the two points, near enough at a road's scale
            val metres = hypot(b[0] - a[0], (b[1] - a[1]) * cos(Math.toRadians(a[0]))) * 111_195
            val pieces = ceil(metres / 50).toInt().coerceAtLeast(1)
            (0 until pieces).map { listOf(a[0] + (b[0] - a[0]) * it / pieces, a[1] + (b[1] - a[1]) * it / pieces) }
        } + listOf(road.points.last())
        val nodes = points.mapIndexed { i, (lat, lon) -> Node(index * 1_000_000L + i + 1, mercatorX(lon), mercatorY(lat)) }
        nodes.zipWithNext().flatMap { (a, b) -> listOf(Edge(a, b, road), Edge(b, a, road)) }
    }

    fun serve(request: RecordedRequest): MockResponse {
        val (x, y) = tilePath(request, "/roads_graph/get", 14, "rgt") ?: return MockResponse().setResponseCode(404)
        val tiles = (1 shl 14).toDouble()
        fun inside(node: Node) = (node.x * tiles).toInt() == x && (node.y * tiles).toInt() == y
        val edges = edges.filter { inside(it.from) || inside(it.to) }
        if (edges.isEmpty()) return MockResponse().setResponseCode(404)
        val nodes = edges.flatMap { listOf(it.from, it.to) }.distinct().sortedBy { it.id }
        val streets = edges.map { it.road.name }.distinct()
        // Node places count 0 to 65535 across the tile and its neighbours
        fun local(at: Double, tile: Int) = ((at * tiles - (tile - 1)) / 3 * 65535 - 0.5).roundToInt().coerceIn(0, 65535)

        val text = streets.joinToString("").toByteArray()
        val columns = listOf(
            column(nodes.size * 8) { nodes.fold(0L) { previous, node -> putLong(node.id - previous); node.id } },
            column(nodes.size * 2) { nodes.forEach { putShort(local(it.x, x).toShort()) } },
            column(nodes.size * 2) { nodes.forEach { putShort(local(it.y, y).toShort()) } },
            column(edges.size * 8) { edges.fold(0L) { previous, edge -> putLong(edge.from.id - previous); edge.from.id } },
            column(edges.size * 8) { edges.forEach { putLong(it.to.id) } },
            column(edges.size) { edges.forEach { put(it.road.speedLimitKmh.toByte()) } },
            column(edges.size * 4) { edges.forEach { putInt(streets.indexOf(it.road.name)) } },
            column(streets.size) { streets.forEach { put(it.length.toByte()) } },
            zlib(text),
        )
        val header = listOf(nodes.size, edges.size, streets.size) + columns.map { it.size } + text.size
        val body = ByteBuffer.allocate(header.size * 4 + columns.sumOf { it.size }).order(ByteOrder.LITTLE_ENDIAN)
        header.forEach { body.putInt(it) }
        columns.forEach { body.put(it) }
        return MockResponse().setBody(okio.Buffer().write(body.array()))
    }

    /** A column of [size] bytes, little-endian, compressed. */
    private fun column(size: Int, fill: ByteBuffer.() -> Unit): ByteArray =
        zlib(ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).apply(fill).array())

    companion object {
        const val HOST = "tiles.roadgraph.example"
    }
}
