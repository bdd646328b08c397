/*
 * Reads cameras from the zoom-8 tiles of an indexed camera file. For each tile in the 3×3 block
 * around the position, a table of 4-byte offsets at the start of the file gives the tile's byte
 * range. ByteBuffer reads these offsets big-endian by default. That range is decompressed, and
 * each line is parsed as one camera. Results are ordered by column, from the left column to the
 * right, and top to bottom within a column.
 */
package app.cameras.load

import app.cameras.ExCamReader
import com.privobex.app.support.excam.CameraInfo
import com.privobex.app.utils.Coord
import java.io.FileInputStream
import java.nio.ByteBuffer

internal object TileCameraReader {
    fun loadCameras(reader: ExCamReader, position: Coord): ArrayList<CameraInfo> {
        val (px, py) = position.toSlippyTile(8)
        val result = ArrayList<CameraInfo>()

        for (xo in -1..1) {
            val col = mutableListOf<CameraInfo>()
            for (yo in -1..1) {
                val x = px + xo
                val y = py + yo
                // Index of 4-byte offsets; this tile's offset and the next one bound its data block
                val entry = (y * 256 + x) * 4

                // The file is opened again for each of the nine tiles. For example, tile x=10,
                // y=20 reads its two offsets at byte (20*256+10)*4 = 20520.
                val cameras = FileInputStream(reader.file).use {
                    it.channel.position(entry.toLong())
                    val idxBytes = ByteArray(8)
                    it.read(idxBytes)
                    val idxBuf = ByteBuffer.wrap(idxBytes)
                    val start = idxBuf.int
                    val end = idxBuf.int
                    // Equal offsets mean the tile holds no cameras. A range that is negative, runs
                    // backwards or ends past the file size is also treated as empty and is never
                    // read.
                    if (start == end) return@use emptyList()
                    if (start < 0 || end < start || end.toLong() > it.channel.size()) return@use emptyList()

                    it.channel.position(start.toLong())
                    val blob = ByteArray(end - start)
                    it.read(blob)
                    val text = reader.decompressor.decompress(blob).decodeToString()
                    text.split("\n").map(CameraInfo::parse)
                }

                col.addAll(cameras)
            }
            result.addAll(col)
        }

        return result
    }
}
