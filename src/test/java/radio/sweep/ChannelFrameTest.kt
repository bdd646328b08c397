package radio.sweep

import org.junit.Assert.assertEquals
import org.junit.Test

class ChannelFrameTest {
    @Test
    fun decodesOneAlertRow() {
        // Row 1 of 1: 24.350 GHz, front 0xB5, rear 0x8A, K band from the front, priority.
        val frame = ChannelFrame(byteArrayOf(0x11, 0x5F, 0x1E, 0xB5.toByte(), 0x8A.toByte(), 0x24, 0x80.toByte()))

        assertEquals(24350, frame.frequency)
        assertEquals(3, frame.band)
        assertEquals(Direction.Front, frame.direction)
        assertEquals(6, ChannelFrame.getRangeIndex(frame.band, frame.data[3].toInt() and 0xFF))
    }
}
