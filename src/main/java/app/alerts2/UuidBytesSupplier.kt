package app.alerts2

import app.ble.ByteWriter
import app.settings.SettingsStore

/** Eight bytes written from [SettingsStore], with bit 6 of the first byte cleared. */
internal object UuidBytesSupplier : () -> ByteArray {
    /**
     * Each call fills a fresh eight-byte array; mask 0xBF clears bit 6 only.
     */
    override fun invoke() = ByteArray(8).also { ByteWriter(it).write(SettingsStore.getInstance()) }.also { it[0] = (it[0].toInt() and 0xBF).toByte() }
}
