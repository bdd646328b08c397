/*
 * Decodes a road-graph tile from a little-endian byte blob into lists of nodes, edges and street
 * names, or returns an empty tile when the data is null. parseReal reads a 13-int header, then
 * pulls each compressed column through readers that share buf's position, so the columns must be
 * read in the order they were written. Node ids and edge sources are rebuilt from deltas by
 * running sums.
 */
package app.risk.index

import app.support.ByteArrayUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder

class RoadGraphTile(
    val tileX: Int, val tileY: Int, val zoom: Int,
    val nodes: List<RawNode>,
    val edges: List<RawEdge>,
    val streets: List<String>,
) {
    data class RawNode(val id: Long, val localX: Int, val localY: Int) {
        companion object
    }

    data class RawEdge(val nodeFrom: Long, val nodeTo: Long, val maxSpeedKmph: Short, val streetId: Int)

    object RoadGraphParser {
        /**
         * data sits between tileX and tileY in the argument list.
         */
        fun parse(tileX: Int, data: ByteArray?, tileY: Int, zoom: Int): RoadGraphTile =
            if (data == null) RoadGraphTile(tileX, tileY, zoom, emptyList(), emptyList(), emptyList())
            else parseReal(data, tileX, tileY, zoom)

        private fun parseReal(data: ByteArray, tileX: Int, tileY: Int, zoom: Int): RoadGraphTile {
            val buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)

            // 13-int section header
            val g = IntArray(13) { buf.int }
            // Entries 0 to 2 are element counts and 3 to 11 are compressed byte lengths in read
            // order. g[12] gives the inflated size of the street text, which no count can supply.
            val nodeCount = g[0]; val edgeCount = g[1]; val streetCount = g[2]
            val nodeIdsComp = g[3]; val nodeLXComp = g[4]; val nodeLYComp = g[5]
            val edgeFromComp = g[6]; val edgeToDRComp = g[7]; val edgeMaxSpeedComp = g[8]
            val edgeStreetIdsComp = g[9]; val streetLengthsComp = g[10]; val streetTextsComp = g[11]
            // g[12] = streetTextsUncompressedSize

            // columns in compressed order
            val nodeIds       = buf.readLongs(nodeCount, nodeIdsComp)
            val nodeX         = buf.readUnsignedShorts(nodeCount, nodeLXComp)
            val nodeY         = buf.readUnsignedShorts(nodeCount, nodeLYComp)
            val edgeFromDR    = buf.readLongs(edgeCount, edgeFromComp)
            val edgeToDR      = buf.readLongs(edgeCount, edgeToDRComp)
            val edgeMaxSpeed  = buf.readUnsignedBytes(edgeCount, edgeMaxSpeedComp)
            // edgeStreetIds column (edgeCount × int32)
            val streetIdCompData = ByteArray(edgeStreetIdsComp).also { buf.get(it) }
            // Inflated to edgeCount * 4 bytes and read back as signed little-endian ints.
            val streetIdUncomp   = ByteArrayUtils.inflate(edgeCount * 4, streetIdCompData)
            val streetIdsBuf = ByteBuffer.wrap(streetIdUncomp).order(ByteOrder.LITTLE_ENDIAN)
            val edgeStreetIds = IntArray(edgeCount) { streetIdsBuf.int }
            val streetLengths  = buf.readUnsignedBytes(streetCount, streetLengthsComp)
            // streetTextsConcat column
            val textCompData = ByteArray(streetTextsComp).also { buf.get(it) }
            val textUncompSize = g[12]
            val textUncomp = ByteArrayUtils.inflate(textUncompSize, textCompData)
            val textConcat = String(textUncomp, Charsets.UTF_8)

            // Delta decode: cumulative sum
            var nodeIdAcc = 0L; val nodeIdFull = LongArray(nodeCount) { nodeIdAcc += nodeIds[it]; nodeIdAcc }

            // Build raw nodes
            val rawNodes = List(nodeCount) { i ->
                RawNode(nodeIdFull[i], nodeX[i], nodeY[i])
            }

            // Delta decode edge sources
            var edgeFromAcc = 0L
            // A running sum turns the stored deltas into absolute source ids: deltas 100, 3, 5
            // give 100, 103, 108. Node ids above are rebuilt the same way.
            val edgeIds = LongArray(edgeCount) { edgeFromAcc += edgeFromDR[it]; edgeFromAcc }
            // Destination ids are used as read, with no running sum.
            val edgeTo = edgeToDR.copyOf()

            // Split street names by length
            val streetNames = mutableListOf<String>()
            var textOffset = 0
            // Each length, from 0 to 255, counts chars in textConcat. For example, MainOak with
            // lengths 4 and 3 yields Main and Oak. Lengths that add up past the end of the text
            // make substring throw.
            for (len in streetLengths) {
                val l = len.toInt()
                streetNames.add(textConcat.substring(textOffset, textOffset + l))
                textOffset += l
            }

            val rawEdges = List(edgeCount) { i ->
                RawEdge(
                    nodeFrom = edgeIds[i],
                    nodeTo = edgeTo[i],
                    maxSpeedKmph = edgeMaxSpeed[i].toShort(),
                    streetId = edgeStreetIds[i],
                )
            }

            return RoadGraphTile(tileX, tileY, zoom, rawNodes, rawEdges, streetNames)
        }

        /**
         * Takes exactly compressedSize bytes from the receiver, advancing its position, and throws
         * BufferUnderflowException if fewer remain. It inflates them to count * 8 bytes and reads
         * count little-endian longs.
         */
        fun ByteBuffer.readLongs(count: Int, compressedSize: Int): LongArray {
            val comp = ByteArray(compressedSize).also { get(it) }
            val raw = ByteArrayUtils.inflate(count * 8, comp)
            val rb = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN)
            return LongArray(count) { rb.long }
        }

        fun ByteBuffer.readUnsignedBytes(count: Int, compressedSize: Int): IntArray {
            val comp = ByteArray(compressedSize).also { get(it) }
            val raw = ByteArrayUtils.inflate(count, comp)
            val rb  = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN)
            // The mask removes sign extension, so a byte of 0xFF reads as 255 rather than -1.
            return IntArray(count) { rb.get().toInt() and 0xFF }
        }

        fun ByteBuffer.readUnsignedShorts(count: Int, compressedSize: Int): IntArray {
            val comp = ByteArray(compressedSize).also { get(it) }
            val raw = ByteArrayUtils.inflate(count * 2, comp)
            val rb  = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN)
            // A 16-bit mask keeps values in the range 0 to 65535.
            return IntArray(count) { rb.short.toInt() and 0xFFFF }
        }
    }
}
