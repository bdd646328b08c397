/*
 * Stand-in devices, not part of the app: the radar detectors the app reaches through its RadarDetectorManager (DS1,
 * R4, R8), each behind one GATT service. It notifies its settings bytes and its alert table when the phone subscribes
 * and whenever they change, answers the text commands the phone writes (mute, one setting), and gives its firmware
 * revision through the Device Information service. What it detects is given by the run.
 */
package devices

import java.util.UUID
import kotlin.math.roundToInt

/** A detector holding [settingsSize] settings bytes, set by the app's "BTreqSETC:<index>=<value>". */
abstract class QuamemexDetector(settingsSize: Int) : GattDetector() {
    /** Its firmware revision, as the Device Information service gives it. */
    abstract val firmware: String

    /** The command it must get first on each link before it takes any other; null when it needs none. */
    open val handshake: String? = null

    override val services
        get() = mapOf(
            SERVICE to listOf(
                Characteristic(SETTINGS, notifies = true),
                Characteristic(ALERTS, notifies = true),
                Characteristic(REPLIES, notifies = true),
                Characteristic(COMMANDS, writable = true),
            ),
            DEVICE_INFORMATION to listOf(Characteristic(FIRMWARE, readable = firmware.encodeToByteArray())),
        )

    /** Its settings, one byte each at the index the app gives it; a new one holds zeros. */
    var settings = ByteArray(settingsSize)

    /** Whether this link began with the handshake. */
    private var greeted = false

    override fun alertsChanged() = sendTable()

    override fun subscribed(characteristic: UUID) {
        when (characteristic) {
            SETTINGS -> notify(SETTINGS, settings.copyOf())
            ALERTS -> sendTable()
        }
    }

    override fun disconnected() {
        greeted = false
    }

    /** Commands come as text; each one taken is acknowledged, then answered with its reply. */
    override fun written(characteristic: UUID, value: ByteArray) {
        if (characteristic != COMMANDS) return
        val command = value.decodeToString()
        val taken = when {
            command == handshake -> true.also { greeted = true }
            handshake != null && !greeted -> false
            command == "BTreqMUTE:1" || command == "BTreqMUTE:0" -> true.also {
                muted = command.endsWith("1") && alerts.isNotEmpty()
                sendTable()
            }
            command.startsWith("BTreqSETC:") -> setting(command.removePrefix("BTreqSETC:"))
            else -> false
        }
        if (!taken) return reply("RDrespNAK")
        reply("RDrespACK")
        reply("RDresp" + command.removePrefix("BTreq"))
    }

    /** Sets one setting from "<index>=<value>"; false when there is no such setting. */
    private fun setting(assignment: String): Boolean {
        val (index, value) = assignment.split("=").mapNotNull(String::toIntOrNull).takeIf { it.size == 2 } ?: return false
        if (index !in settings.indices) return false
        settings[index] = value.toByte()
        notify(SETTINGS, settings.copyOf())
        return true
    }

    private fun reply(text: String) = notify(REPLIES, text.encodeToByteArray())

    /**
     * The alert table, a row of seven bytes per alert: alert type, signal (0-127; none for laser), raw signal,
     * frequency in MHz (two bytes, high first), direction, mute status; no alert is an empty table.
     */
    private fun sendTable() {
        val table = alerts.flatMap { alert ->
            val laser = alert.band == "Laser"
            val signal = if (laser) 0 else alert.bars.coerceIn(1, 8) * 127 / 8
            val mhz = if (laser) 0 else (alert.ghz * 1000).roundToInt()
            listOf(TYPES.getValue(alert.band), signal, signal, mhz shr 8, mhz, DIRECTIONS.getValue(alert.direction), if (muted) MUTED else NOT_MUTED)
        }
        notify(ALERTS, ByteArray(table.size) { table[it].toByte() })
    }

    override fun toString() = "$name firmware $firmware, ${if (muted) "muted" else "not muted"}, settings " +
        settings.withIndex().filter { it.value != 0.toByte() }.joinToString(" ") { "${it.index}=${it.value}" } + ", alerts $alerts"

    companion object {
        val SERVICE: UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
        val SETTINGS: UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")
        val ALERTS: UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb")
        val REPLIES: UUID = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb")
        val COMMANDS: UUID = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb")
        val DEVICE_INFORMATION: UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")
        val FIRMWARE: UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb")

        /** Alert types and directions by their place in the app's alert record; mute status not muted or muted. */
        val TYPES = mapOf("X" to 0, "K" to 1, "Ka" to 2, "Laser" to 3)
        val DIRECTIONS = mapOf(Direction.FRONT to 1, Direction.REAR to 2, Direction.SIDE to 3)
        const val NOT_MUTED = 0
        const val MUTED = 1
    }
}
