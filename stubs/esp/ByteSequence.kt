// Stand-in for the Valentine One ESP client library: one ESP frame as built by the client and
// decoded by storage.LogUtils.decodeRecord (0xAA, 0xD0|destination, 0xE0|origin, packet id,
// payload length, payload, checksum when the V1 is an end, 0xAB).
package packet

import device.DeviceType

open class ByteSequence(length: Int) {
    /**
     * The whole frame, start and end markers included.
     */
    @JvmField var data: ByteArray = ByteArray(length)

    @JvmField var deviceType: DeviceType = DeviceType.UNKNOWN_DEVICE

    val destination: Int get() = data[1].toInt() and 0x0F

    val origin: Int get() = data[2].toInt() and 0x0F

    val packetId: Int get() = data[3].toInt() and 0xFF

    /**
     * The payload without the checksum byte.
     */
    val payload: ByteArray
        get() {
            val length = (data[4].toInt() and 0xFF) - if (hasChecksum(destination, origin)) 1 else 0
            return data.copyOfRange(5, 5 + length.coerceAtLeast(0))
        }

    /**
     * A V1 that adds checksums (device id 0x0A) marks its own packets as VALENTINE_ONE, as does
     * one without (0x09).
     */
    fun readDeviceType(): DeviceType =
        if (origin == V1_CHECKSUM || origin == V1_NO_CHECKSUM) DeviceType.VALENTINE_ONE else DeviceType.UNKNOWN_DEVICE

    /**
     * True when the frame has both markers and the length its length byte gives.
     */
    fun isValid(): Boolean =
        data.size >= 6 &&
            data[0] == START &&
            data[data.size - 1] == END &&
            data.size == (data[4].toInt() and 0xFF) + 6

    companion object {
        const val START = 0xAA.toByte()
        const val END = 0xAB.toByte()
        const val V1_CHECKSUM = 0x0A
        const val V1_NO_CHECKSUM = 0x09
        const val V1CONNECTION = 0x06

        fun hasChecksum(destination: Int, origin: Int) = destination == V1_CHECKSUM || origin == V1_CHECKSUM

        /**
         * Builds a frame from this client (V1connection) to [destination]; the checksum is the
         * 8-bit sum of every byte before it.
         */
        @JvmStatic
        @JvmOverloads
        fun build(packetId: Int, payload: ByteArray = ByteArray(0), destination: Int = V1_CHECKSUM, origin: Int = V1CONNECTION): ByteArray {
            val checksum = hasChecksum(destination, origin)
            val length = payload.size + if (checksum) 1 else 0
            val frame = ByteArray(length + 6)
            frame[0] = START
            frame[1] = (0xD0 or destination).toByte()
            frame[2] = (0xE0 or origin).toByte()
            frame[3] = packetId.toByte()
            frame[4] = length.toByte()
            payload.copyInto(frame, 5)
            if (checksum) {
                var sum = 0
                for (i in 0 until 5 + payload.size) sum += frame[i]
                frame[5 + payload.size] = sum.toByte()
            }
            frame[frame.size - 1] = END
            return frame
        }
    }
}
