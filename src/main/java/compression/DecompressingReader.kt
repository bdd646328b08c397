package compression

import eb.f_2
import eb.o_2
import eb.q_2
import java.io.Closeable
import java.util.zip.Inflater

/** A [Closeable] that decompresses data from a buffer with a raw [Inflater]. */
class DecompressingReader(val zlibWrapper: Boolean) : Closeable {
    val buffer = f_2()
    /**
     * The true flag expects raw deflate input, with no zlib header or trailing checksum.
     */
    val inflater = Inflater(true)

    val source = o_2(q_2.a(buffer), inflater)

    override fun close() {
        source.close()
    }
}
