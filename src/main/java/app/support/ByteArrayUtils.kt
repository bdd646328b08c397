/*
 * Byte-array helpers for zlib inflation, gzip compression at the highest level and MD5 digests
 * rendered as lowercase hex.
 */
package app.support

import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.zip.Deflater
import java.util.zip.GZIPOutputStream
import java.util.zip.Inflater

object ByteArrayUtils {
    fun inflate(sizeHint: Int, data: ByteArray): ByteArray {
        // The output always has exactly sizeHint bytes: inflated data beyond that is dropped, and
        // unfilled bytes stay zero.
        val result = ByteArray(sizeHint)
        Inflater().also {
            it.setInput(data)
            it.inflate(result, 0, sizeHint)
        }

        return result
    }

    fun gzipCompress(data: ByteArray): ByteArray {
        val bos = ByteArrayOutputStream()
        val gzipOS = object : GZIPOutputStream(bos) {
            init {
                // def is the stream's protected Deflater; setting its level here applies to all
                // data written afterwards.
                def.setLevel(Deflater.BEST_COMPRESSION)
            }
        }

        gzipOS.write(data)
        // close finishes the deflate stream and writes the gzip trailer, so bos holds a complete
        // archive only after it.
        gzipOS.close()

        return bos.toByteArray()
    }

    val HEX_ARRAY = "0123456789abcdef".toCharArray()

    fun md5Hex(bytes: ByteArray): String {
        // The 16-byte digest becomes 32 hex characters, two per byte via HexByteFormatter.
        return MessageDigest.getInstance("MD5")
            .digest(bytes)
            .joinToString("", transform = HexByteFormatter)
    }
}
