/*
 * Stand-in devices, not part of the app: what a radar detector reached over Bluetooth LE offers (its GATT
 * services) and how it talks (the phone writes to its characteristics, it answers with notifications), in plain
 * Kotlin. The host (src/test/java/start/Detectors.kt) joins each one to Android's Bluetooth.
 */
package devices

import java.util.UUID

/** Where a detector sees an alert coming from. */
enum class Direction { FRONT, SIDE, REAR }

/** An alert a run gives a detector: band (X, Ku, K, Ka, Laser), frequency in GHz, strength in bars (1-8). */
data class Alert(val band: String, val ghz: Double, val bars: Int, val direction: Direction)

/**
 * One characteristic of a detector's service; one that [notifies] has the client configuration descriptor, one with a
 * [readable] value can be read.
 */
class Characteristic(val uuid: UUID, val notifies: Boolean = false, val writable: Boolean = false, val readable: ByteArray? = null)

/** A radar detector the phone finds by an LE scan and talks to over GATT. */
abstract class GattDetector {
    /** The name it advertises. */
    abstract val name: String

    abstract val address: String

    /** Its services, each with its characteristics. */
    abstract val services: Map<UUID, List<Characteristic>>

    /** Sends a notification on a characteristic to the connected phone; the host sets it while a link is up. */
    var notify: (UUID, ByteArray) -> Unit = { _, _ -> }

    var muted = false
        protected set

    /** The alerts it detects now; each change is [alertsChanged]. */
    var alerts: List<Alert> = emptyList()
        set(value) {
            field = value
            // A mute lasts as long as the alerts it silenced.
            if (value.isEmpty()) muted = false
            alertsChanged()
        }

    /** Tells the phone of the new [alerts]. */
    protected abstract fun alertsChanged()

    /** The phone wrote [value] to [characteristic]. */
    abstract fun written(characteristic: UUID, value: ByteArray)

    /** The phone enabled notifications of [characteristic]. */
    open fun subscribed(characteristic: UUID) {}

    /** The link to the phone dropped. */
    open fun disconnected() {}
}
