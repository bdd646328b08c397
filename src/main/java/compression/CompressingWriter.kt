package compression

import eb.f_2
import eb.j_2
import java.io.Closeable
import java.util.zip.Deflater

/** A [Closeable] that compresses data into a buffer with a raw [Deflater]. */
class CompressingWriter(val zlibWrapper: Boolean) : Closeable {
    val buffer = f_2()
    /**
     * The true flag makes raw deflate output, with no zlib header or trailing checksum.
     */
    val deflater = Deflater(Deflater.DEFAULT_COMPRESSION, true)

    val sink = j_2(buffer, deflater)

    override fun close() {
        sink.close()
    }
}
