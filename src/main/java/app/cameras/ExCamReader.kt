/*
 * Converts a camera text file into a binary file of LZ4 blocks per map tile, and reads that file's
 * header back. write groups cameras by zoom-8 tile and compresses each tile's lines. It then
 * writes an offset table followed by the tile blocks and a compressed header at the end.
 * readHeader uses the table's last two entries to find and decompress that header. Both sides use
 * LZ4 with a length prefix, so decompression needs no separate size.
 */
package app.cameras

import com.privobex.app.support.excam.CameraInfo
import com.privobex.app.support.excam.ExCamDataHeader
import app.settings.callbacks.JsonCodec
import net.jpountz.lz4.LZ4CompressorWithLength
import net.jpountz.lz4.LZ4DecompressorWithLength
import net.jpountz.lz4.LZ4Factory
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer

class ExCamReader(val file: File) {
    val decompressor = LZ4Factory.fastestInstance().fastDecompressor()
        .run(::LZ4DecompressorWithLength)

    fun readHeader(): ExCamDataHeader {
        return FileInputStream(file).use { reader ->
            reader.channel.position(256 * 1024L)

            val buf = ByteArray(8)
            reader.read(buf)

            val headerBuf = ByteBuffer.wrap(buf)
            // ByteBuffer reads big-endian by default, matching the IntBuffer that write fills.
            val defaultsOffset = headerBuf.int
            val defaultsEnd = headerBuf.int
            reader.channel.position(defaultsOffset.toLong())

            val defaultsSize = defaultsEnd - defaultsOffset
            val defaultsRead = ByteArray(defaultsSize)
            reader.read(defaultsRead)

            // The decompressed bytes are decoded with JsonCodec into ExCamDataHeader.
            decompressor.decompress(defaultsRead)
                .decodeToString()
                .let { JsonCodec.instance().decodeFromString(ExCamDataHeader.serializer(), it) }
        }
    }

    companion object {
        @Throws(IOException::class)
        fun write(source: File, dest: File) {
            val compressor = LZ4Factory.fastestInstance().highCompressor(1000)
                .run(::LZ4CompressorWithLength)

            var count = 0

            cameraLineSequence(source)
                .map { it.also { count++ } } // count
                .groupBy { it.position.toSlippyTile(8) } // pack
                .mapValues {
                    it.value
                        .joinToString(
                            separator = "\n",
                            transform = CameraInfo::dump,
                        )
                        .encodeToByteArray()
                        .run(compressor::compress)
                }
                .let {
                    // 65536 tile entries of 4 bytes plus header start and header end: 262152 bytes
                    // in all.
                    val offsetBuf = ByteArray(256 * 256 * 4 + 4 + 4)
                    val offsetPatcher = ByteBuffer.wrap(offsetBuf).asIntBuffer()
                    // Offsets are absolute file positions, so the first block starts right after
                    // the table.
                    var blockOffset = offsetBuf.size
                    val blockList = mutableListOf<ByteArray>()

                    for (y in 0..255) {
                        for (x in 0..255) {
                            // Entries go row by row, index y * 256 + x; each holds its tile's
                            // start, and the next entry marks its end, so an empty tile has zero
                            // length.
                            offsetPatcher.put(blockOffset)
                            // A missing tile hits continue, leaving blockOffset unchanged and
                            // adding no block.
                            blockList += it[Pair(x, y)]?.also { blockOffset += it.size } ?: continue
                        }
                    }
                    // start of the header block
                    offsetPatcher.put(blockOffset)

                    // The header is read again from the source text and its count replaced with
                    // the number of cameras parsed; rejected lines are not counted.
                    ExCamHeaderReader.readHeader(source)
                        .also { it.count = count }
                        .dump()
                        .encodeToByteArray()
                        .run(compressor::compress)
                        .run {
                            // Header end = header start + compressed size, the pair readHeader
                            // subtracts to get the read length.
                            offsetPatcher.put(blockOffset + size)
                            blockList += this
                        }

                    FileOutputStream(dest).use {
                        // The table comes first, then the blocks in the order their offsets were
                        // assigned.
                        it.write(offsetBuf)
                        blockList.forEach(it::write)
                    }
                }
        }
    }
}
