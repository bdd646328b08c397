/*
 * Stand-in device, not part of the app: a Valentine One radar detector behind its LE Bluetooth module. It answers
 * the app's ESP frames as the app's decoders read them: version, user bytes (read and write), alert data on/off
 * (alert-table rows, and display frames with the bogey counter, bar graph, bands, arrows and mute light), main
 * display off/on, mute on/off. What it detects is given by the run.
 */
package devices

import java.util.UUID
import kotlin.math.roundToInt

class V1 : GattDetector() {
    override val name = "V1connection"

    override val address = "00:18:91:0A:00:01"

    override val services = mapOf(SERVICE to listOf(Characteristic(V1_OUT, notifies = true), Characteristic(CLIENT_OUT, writable = true)))

    /** Its six user bytes (its settings); a new one has every bit set. */
    var userBytes = ByteArray(6) { -1 }

    var displayOn = true
        private set

    /** Whether the phone asked for alert data. */
    private var alertData = false

    override fun alertsChanged() {
        sendAlerts()
        sendDisplay()
    }

    override fun written(characteristic: UUID, value: ByteArray) {
        if (characteristic != CLIENT_OUT || !isFrame(value)) return
        val origin = value[2].toInt() and 0x0F
        // Frames to the V1 end with a checksum before the end mark.
        val payload = value.copyOfRange(5, value.size - 2)
        when (val id = value[3].toInt() and 0xFF) {
            REQ_VERSION -> send(RESP_VERSION, VERSION.encodeToByteArray(), origin)
            REQ_USER_BYTES -> send(RESP_USER_BYTES, userBytes, origin)
            REQ_WRITE_USER_BYTES -> userBytes = payload.copyOf(6)
            REQ_START_ALERT_DATA -> {
                alertData = true
                sendAlerts()
                sendDisplay()
            }
            REQ_STOP_ALERT_DATA -> alertData = false
            REQ_DISPLAY_OFF, REQ_DISPLAY_ON -> displayOn = id == REQ_DISPLAY_ON
            REQ_MUTE_ON, REQ_MUTE_OFF -> {
                muted = id == REQ_MUTE_ON && alerts.isNotEmpty()
                sendDisplay()
            }
            else -> send(RESP_UNSUPPORTED, byteArrayOf(id.toByte()), origin)
        }
    }

    /** A whole frame with its length and checksum right. */
    private fun isFrame(frame: ByteArray) = frame.size >= 7 && frame[0] == START && frame.last() == END &&
        frame.size == (frame[4].toInt() and 0xFF) + 6 && frame[frame.size - 2] == frame.copyOf(frame.size - 2).sum().toByte()

    /** Sends one frame from the V1: start, destination, origin, packet id, length, payload, checksum, end. */
    private fun send(id: Int, payload: ByteArray, destination: Int = V1CONNECTION) {
        val frame = byteArrayOf(START, (0xD0 or destination).toByte(), (0xE0 or V1_ID).toByte(), id.toByte(), (payload.size + 1).toByte()) + payload
        notify(V1_OUT, frame + frame.sum().toByte() + END)
    }

    /**
     * What the V1 shows: the bogey counter's segments (twice), the bar graph of the strongest alert, the band
     * and arrow lights with the mute light (twice), three aux bytes.
     */
    private fun sendDisplay() {
        val counter = if (alerts.isEmpty()) SEGMENTS_A else DIGITS[alerts.size.coerceAtMost(9)]
        val bars = (1 shl (alerts.maxOfOrNull { it.bars.coerceIn(0, 8) } ?: 0)) - 1
        val lights = alerts.fold(if (muted) MUTE else 0) { bits, alert -> bits or (BANDS.getValue(alert.band) and 0x0F) or ARROWS.getValue(alert.direction) }
        send(INF_DISPLAY_DATA, byteArrayOf(counter, counter, bars.toByte(), lights.toByte(), lights.toByte(), 0, 0, 0))
    }

    /**
     * The alert table, once the phone asked for alert data: a row per alert, [index << 4 | count, MHz (2 bytes),
     * front level, rear level, band | direction, priority]; a row with count 0 is the empty table.
     */
    private fun sendAlerts() {
        if (!alertData) return
        if (alerts.isEmpty()) send(RESP_ALERT_DATA, ByteArray(7))
        alerts.forEachIndexed { i, alert ->
            val mhz = (alert.ghz * 1000).roundToInt()
            val level = LEVELS[alert.band]?.get(alert.bars.coerceIn(1, 8) - 1) ?: 0xFF
            val front = if (alert.direction == Direction.REAR) 0 else level
            val rear = if (alert.direction == Direction.FRONT) 0 else level
            val row = intArrayOf((i + 1) shl 4 or alerts.size, mhz shr 8, mhz, front, rear,
                BANDS.getValue(alert.band) or ARROWS.getValue(alert.direction), if (i == 0) PRIORITY else 0)
            send(RESP_ALERT_DATA, ByteArray(7) { row[it].toByte() })
        }
    }

    override fun toString() = "$name ${if (muted) "muted" else "not muted"}, display ${if (displayOn) "on" else "off"}, " +
        "user bytes ${userBytes.joinToString(" ") { "%02X".format(it) }}, alerts $alerts"

    companion object {
        val SERVICE: UUID = UUID.fromString("92a0aff4-9e05-11e2-aa59-f23c91aec05e")
        /** Its frames to the phone. */
        val V1_OUT: UUID = UUID.fromString("92a0b2ce-9e05-11e2-aa59-f23c91aec05e")
        /** The phone's frames to it. */
        val CLIENT_OUT: UUID = UUID.fromString("92a0b6d4-9e05-11e2-aa59-f23c91aec05e")

        const val VERSION = "V4.1028"
        const val START = 0xAA.toByte()
        const val END = 0xAB.toByte()
        const val V1_ID = 0x0A
        const val V1CONNECTION = 0x06

        const val REQ_VERSION = 0x01
        const val RESP_VERSION = 0x02
        const val REQ_USER_BYTES = 0x11
        const val RESP_USER_BYTES = 0x12
        const val REQ_WRITE_USER_BYTES = 0x13
        const val INF_DISPLAY_DATA = 0x31
        const val REQ_DISPLAY_OFF = 0x32
        const val REQ_DISPLAY_ON = 0x33
        const val REQ_MUTE_ON = 0x34
        const val REQ_MUTE_OFF = 0x35
        const val REQ_START_ALERT_DATA = 0x41
        const val REQ_STOP_ALERT_DATA = 0x42
        const val RESP_ALERT_DATA = 0x43
        const val RESP_UNSUPPORTED = 0x64

        const val MUTE = 0x10
        const val PRIORITY = 0x80
        val BANDS = mapOf("Laser" to 0x01, "Ka" to 0x02, "K" to 0x04, "X" to 0x08, "Ku" to 0x10)
        val ARROWS = mapOf(Direction.FRONT to 0x20, Direction.SIDE to 0x40, Direction.REAR to 0x80)

        /** Seven-segment images of the digits, and of the "A" shown with no alert. */
        val DIGITS = intArrayOf(0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F).map(Int::toByte)
        const val SEGMENTS_A = 0x77.toByte()

        /** The lowest signal level that shows as 1 to 8 bars, by band. */
        val LEVELS = mapOf(
            "X" to intArrayOf(1, 150, 160, 170, 180, 189, 197, 208),
            "Ku" to intArrayOf(1, 136, 144, 154, 164, 174, 184, 194),
            "K" to intArrayOf(1, 136, 144, 154, 164, 174, 184, 194),
            "Ka" to intArrayOf(1, 144, 151, 158, 165, 172, 179, 186),
        )
    }
}
