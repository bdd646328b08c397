// Stand-in for the Valentine One ESP client library: the packet classes storage.LogUtils.decodeRecord
// builds, by ESP packet id, under the names it uses for them.
package packet

import device.DeviceType
import radio.sweep.ChannelFrame

/** Any packet id the client has no class for. */
class GenericPacket(length: Int) : ByteSequence(length)

/** 0x31 infDisplayData: byte 5+2 the signal bars, 5+3 the band and arrow image, 5+5 aux0. */
class ByteArrayBuilder(length: Int) : ByteSequence(length)

/** 0x66 infV1Busy: the V1 holds the listed packet ids back until it is free. */
class Id66Packet(length: Int) : ByteSequence(length)

/**
 * State a link keeps between frames: the type of device it talks to, learnt from the frames it
 * decoded.
 */
class ScanResultHolder {
    @JvmField var deviceType: DeviceType = DeviceType.UNKNOWN_DEVICE
}

/**
 * Alert rows of 0x43 respAlertData: payload byte 0 holds the row index (high nibble) and the
 * count (low nibble), and the payload's 7 bytes are one ChannelFrame.
 */
fun ByteSequence.alertIndex(): Int = (payload[0].toInt() shr 4) and 0x0F

fun ByteSequence.alertCount(): Int = payload[0].toInt() and 0x0F

fun ByteSequence.toChannelFrame(): ChannelFrame = ChannelFrame(data, 5)
