package compression

import okio.Buffer
import okio.InflaterSource
import okio.Source
import okio.buffer
import java.io.Closeable
import java.util.zip.Inflater

/** A [Closeable] that decompresses data from a buffer with a raw [Inflater]. */
class DecompressingReader(val zlibWrapper: Boolean) : Closeable {
    val buffer = Buffer()
    /**
     * The true flag expects raw deflate input, with no zlib header or trailing checksum.
     */
    val inflater = Inflater(true)

    val source = InflaterSource((buffer as Source).buffer(), inflater)

    override fun close() {
        source.close()
    }
}
