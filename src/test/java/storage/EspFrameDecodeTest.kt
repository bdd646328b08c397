package storage

import bytes.PacketBuffer
import device.DeviceType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import packet.ByteArrayBuilder
import packet.ScanResultHolder

// devices helper: ESP frame decoding through storage.LogUtils.decodeRecord (needs LogUtils and the
// ESP stand-in in stubs/esp in the build).
class EspFrameDecodeTest {
    private fun buffer(bytes: IntArray) = PacketBuffer().apply { bytes.forEach { add(it.toByte()) } }

    @Test
    fun decodesCheckedV1Frame() {
        // infDisplayData from the V1 (0x0A) to the V1connection (0x06): 8 payload bytes + checksum.
        val frame = intArrayOf(0xAA, 0xD6, 0xEA, 0x31, 0x09, 0x7F, 0x7F, 0x03, 0x24, 0x24, 0x00, 0x00, 0x00)
        val sum = frame.sum() and 0xFF

        val packet = LogUtils.decodeRecord(ScanResultHolder(), buffer(frame + intArrayOf(sum, 0xAB)), DeviceType.UNKNOWN_DEVICE)
        assertTrue(packet is ByteArrayBuilder)
        assertEquals(DeviceType.VALENTINE_ONE, packet!!.deviceType)

        // A wrong checksum drops the frame.
        assertNull(LogUtils.decodeRecord(ScanResultHolder(), buffer(frame + intArrayOf(sum + 1, 0xAB)), DeviceType.UNKNOWN_DEVICE))
    }
}
