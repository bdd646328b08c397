package app.risk.index

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.Deflater
import org.junit.Assert.assertEquals
import org.junit.Test

/** Decoding of a zoom-14 road-graph tile: little-endian header, zlib columns, delta-coded ids. */
class RoadGraphTileTest {
    private fun deflate(raw: ByteArray): ByteArray {
        val deflater = Deflater().apply { setInput(raw); finish() }
        val out = ByteArrayOutputStream()
        val buf = ByteArray(1024)
        while (!deflater.finished()) out.write(buf, 0, deflater.deflate(buf))
        return out.toByteArray()
    }

    private fun le(size: Int, fill: ByteBuffer.() -> Unit) =
        ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).apply(fill).array()

    @Test
    fun decodesNodesEdgesAndStreets() {
        val columns = listOf(
            le(16) { putLong(100); putLong(5) },            // node ids, delta coded
            le(4) { putShort(10); putShort(-1) },           // node local x (unsigned)
            le(4) { putShort(20); putShort(30) },           // node local y
            le(8) { putLong(100) },                         // edge sources, delta coded
            le(8) { putLong(105) },                         // edge targets
            byteArrayOf(90.toByte()),                       // max speeds km/h
            le(4) { putInt(0) },                            // street ids
            byteArrayOf(4),                                 // street name lengths
            "Main".toByteArray(),                           // street names
        ).map(::deflate)
        val header = intArrayOf(2, 1, 1) + columns.map { it.size } + intArrayOf(4)
        val data = le(13 * 4 + columns.sumOf { it.size }) {
            header.forEach { putInt(it) }
            columns.forEach { put(it) }
        }

        val tile = RoadGraphTile.RoadGraphParser.parse(8000, data, 5000, 14)

        assertEquals(
            listOf(RoadGraphTile.RawNode(100, 10, 20), RoadGraphTile.RawNode(105, 65535, 30)),
            tile.nodes
        )
        assertEquals(listOf(RoadGraphTile.RawEdge(100, 105, 90, 0)), tile.edges)
        assertEquals(listOf("Main"), tile.streets)
        assertEquals(0, RoadGraphTile.RoadGraphParser.parse(1, null, 2, 14).nodes.size)
    }
}
