package app.alerts2

import packet.ByteArrayBuilder
import packet.ByteSequence

/**
 * The mock V1's display data: a 0x31 infDisplayData frame from the V1 to every device, its eight
 * payload bytes zero, so no band, arrow or signal bar is lit.
 */
class DefaultByteArrayFactory : () -> ByteArrayBuilder {
    override fun invoke(): ByteArrayBuilder {
        val frame = ByteSequence.build(0x31, ByteArray(8), 0x0F, ByteSequence.V1_CHECKSUM)
        return ByteArrayBuilder(frame.size).also { it.data = frame }
    }
}
