package compression

import okio.Buffer
import okio.DeflaterSink
import java.io.Closeable
import java.util.zip.Deflater

/** A [Closeable] that compresses data into a buffer with a raw [Deflater]. */
class CompressingWriter(val zlibWrapper: Boolean) : Closeable {
    val buffer = Buffer()
    /**
     * The true flag makes raw deflate output, with no zlib header or trailing checksum.
     */
    val deflater = Deflater(Deflater.DEFAULT_COMPRESSION, true)

    val sink = DeflaterSink(buffer, deflater)

    override fun close() {
        sink.close()
    }
}
