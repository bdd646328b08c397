// Stand-in for the Valentine One ESP client library: receiver of what a V1 link decodes.
package app.audio.player

import packet.ByteArrayBuilder
import radio.sweep.ChannelFrame

interface BleDataListener {
    fun onTableUpdate(table: List<ChannelFrame>)

    fun onDisplayUpdate(displayData: ByteArrayBuilder)

    fun onReset()
}
