/*
 * Builds two 16-byte channel frames with bytes 1 to 5 set and all other bytes left zero, as a new
 * list on each call.
 */
package app.alerts2

import radio.sweep.ChannelFrame

object BytePatterns : () -> List<ChannelFrame> {
    override fun invoke(): List<ChannelFrame> {
        return listOf(
            ChannelFrame(ByteArray(16).apply {
                this[1] = 0b1000_0111.toByte()
                this[2] = 0b1000_1100.toByte()
                this[3] = 0b1001_0111.toByte()
                this[4] = 0b0101_0000.toByte()
                this[5] = 0b0010_0010.toByte()
            }),
            ChannelFrame(ByteArray(16).apply {
                this[1] = 0b0101_1110.toByte()
                this[2] = 0b0110_1111.toByte()
                this[3] = 0b0101_0000.toByte()
                this[4] = 0b0100_0000.toByte()
                this[5] = 0b0010_0100.toByte()
            })
        )
    }
}
