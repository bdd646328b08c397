// Stand-in for the Valentine One ESP client library: the buffer that collects the bytes of one
// ESP frame as they arrive, read by storage.LogUtils.decodeRecord.
package bytes

class PacketBuffer(capacity: Int = 256) {
    @JvmField val data = ByteArray(capacity)

    /**
     * Number of bytes held, from data[0].
     */
    @JvmField var size = 0

    fun get(index: Int): Byte = data[index]

    fun add(value: Byte) {
        data[size++] = value
    }

    fun clear() {
        size = 0
    }
}
