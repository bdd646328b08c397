/*
 * Holds inflated tile bytes as a UByteArray; a null input leaves data null.
 */
package app.risk.index

import app.support.ByteArrayUtils

class UnsignedTileData(bytes: ByteArray?) {
    val data = bytes?.let { ByteArrayUtils.inflate(256 * 256 * 2, it).asUByteArray() }
}
