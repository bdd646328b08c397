/*
 * Converts between Unix milliseconds and 64-bit big-endian NTP timestamps, which hold 32 bits of
 * seconds since 1900 followed by a 32-bit binary fraction.
 */
package app.alerts

class NtpUtil {
    companion object {
        fun readUInt32(offset: Int, bytes: ByteArray): Long {
            val b0 = bytes[offset].toInt()
            val b1 = bytes[offset + 1].toInt()
            val b2 = bytes[offset + 2].toInt()
            val b3 = bytes[offset + 3].toInt()
            // bytes with the high bit set are read as unsigned values
            val v0 = if ((b0 and 0x80) == 0x80) (b0 and 0x7f) + 128 else b0
            val v1 = if ((b1 and 0x80) == 0x80) (b1 and 0x7f) + 128 else b1
            val v2 = if ((b2 and 0x80) == 0x80) (b2 and 0x7f) + 128 else b2
            val v3 = if ((b3 and 0x80) == 0x80) (b3 and 0x7f) + 128 else b3
            // For example, byte 0xF0 reads as -16 and becomes 112 + 128 = 240, so the result stays
            // within 0..2^32-1.
            return (v0.toLong() shl 24) + (v1.toLong() shl 16) + (v2.toLong() shl 8) + v3
        }


        fun readTimestampMillis(offset: Int, bytes: ByteArray): Long {
            // The fraction becomes milliseconds by multiplying by 1000 and dividing by 2^32, so
            // 0x80000000 adds 500 ms.
            return (readUInt32(offset, bytes) - 2208988800L) * 1000 + (readUInt32(offset + 4, bytes) * 1000L) / 0x100000000L
        }

        fun writeTimestamp(bytes: ByteArray, time: Long) {
            // write seconds in big endian format
            var timeValue = time / 1000
            timeValue += 0x83AA7E80 // 2208988800 offset for ntp epoch

            // Each toByte keeps only the low eight bits, which lays the seconds out big-endian.
            bytes[40] = (timeValue shr 24).toByte()
            bytes[41] = (timeValue shr 16).toByte()
            bytes[42] = (timeValue shr 8).toByte()
            bytes[43] = (timeValue shr 0).toByte()

            // write fractional seconds32
            val fraction = ((time - (time / 1000) * 1000) * 0x100000000L) / 1000
            bytes[44] = (fraction shr 24).toByte()
            bytes[45] = (fraction shr 16).toByte()
            bytes[46] = (fraction shr 8).toByte()
            bytes[47] = (Math.random() * 255.0).toInt().toByte()
        }
    }
}
