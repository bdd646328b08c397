// Stand-in for the Valentine One ESP client library: the requests the app makes to a connected V1
// (version, user bytes, alert data, mute, main display), each sent as an ESP frame.
package app.audio.player

import app.radar.callback.ErrorOnlyCallback
import app.radar.callback.ResultWithErrorCallback
import java.io.Serializable

interface AudioController {
    /**
     * ESP device id of the V1 on this link.
     */
    fun currentHandle(): Int

    /**
     * The firmware version of device [handle] as a number, e.g. 4.1028 for "V4.1028".
     */
    fun <T : Serializable> requestDouble(handle: Int, callback: ResultWithErrorCallback<T>)

    /**
     * The V1's six user bytes (its settings).
     */
    fun <T : Serializable> requestBytes(callback: ResultWithErrorCallback<T>)

    /**
     * Starts the alert data stream.
     */
    fun requestUnit(callback: ErrorOnlyCallback)

    /**
     * Writes the six user bytes.
     */
    fun sendBytes(bytes: ByteArray, callback: ErrorOnlyCallback)

    fun setMuting(muted: Boolean, callback: ErrorOnlyCallback?)

    fun setEnabled(enabled: Boolean, callback: ErrorOnlyCallback?)

    fun disconnect()
}
