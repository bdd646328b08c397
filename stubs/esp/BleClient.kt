// Stand-in for the Valentine One ESP client library: the client over one V1connection LE link.
package app.audio.player

import android.content.Context
import app.radar.callback.ErrorOnlyCallback
import app.radar.callback.ResultWithErrorCallback
import app.radar.connection.GattClient
import packet.ByteSequence
import java.io.Serializable

class BleClient(val context: Context, val adapter: GattClient) : AudioController {
    override fun currentHandle(): Int = ByteSequence.V1_CHECKSUM

    @Suppress("UNCHECKED_CAST")
    override fun <T : Serializable> requestDouble(handle: Int, callback: ResultWithErrorCallback<T>) {
        adapter.request(ByteSequence.build(REQ_VERSION, destination = handle), GattClient.RESP_VERSION) { packet, error ->
            val version = packet?.payload?.decodeToString()?.drop(1)?.toDoubleOrNull()
            when {
                error != null -> callback.onResult(null, error)
                version == null -> callback.onResult(null, "Unreadable version")
                else -> callback.onResult(version as T, null)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Serializable> requestBytes(callback: ResultWithErrorCallback<T>) {
        adapter.request(ByteSequence.build(REQ_USER_BYTES), GattClient.RESP_USER_BYTES) { packet, error ->
            callback.onResult(packet?.payload as T?, error)
        }
    }

    override fun requestUnit(callback: ErrorOnlyCallback) {
        adapter.write(ByteSequence.build(REQ_START_ALERT_DATA)) { callback.onComplete(it) }
    }

    override fun sendBytes(bytes: ByteArray, callback: ErrorOnlyCallback) {
        adapter.write(ByteSequence.build(REQ_WRITE_USER_BYTES, bytes)) { callback.onComplete(it) }
    }

    override fun setMuting(muted: Boolean, callback: ErrorOnlyCallback?) {
        adapter.write(ByteSequence.build(if (muted) REQ_MUTE_ON else REQ_MUTE_OFF)) { callback?.onComplete(it) }
    }

    override fun setEnabled(enabled: Boolean, callback: ErrorOnlyCallback?) {
        adapter.write(ByteSequence.build(if (enabled) REQ_DISPLAY_ON else REQ_DISPLAY_OFF)) { callback?.onComplete(it) }
    }

    override fun disconnect() = adapter.disconnect()

    companion object {
        const val REQ_VERSION = 0x01
        const val REQ_USER_BYTES = 0x11
        const val REQ_WRITE_USER_BYTES = 0x13
        const val REQ_DISPLAY_OFF = 0x32
        const val REQ_DISPLAY_ON = 0x33
        const val REQ_MUTE_ON = 0x34
        const val REQ_MUTE_OFF = 0x35
        const val REQ_START_ALERT_DATA = 0x41
    }
}
