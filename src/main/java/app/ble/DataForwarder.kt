/*
 * Passes alert-table and display updates from the BLE data listener straight to the manager's
 * listener, and ignores reset events.
 */
package app.ble

import app.audio.player.BleDataListener
import packet.ByteArrayBuilder
import radio.sweep.ChannelFrame

class DataForwarder(val manager:HwrClient) : BleDataListener {
    override fun onTableUpdate(table:List<ChannelFrame>) {
        manager.listener.onAlertTable(table)
    }

    override fun onDisplayUpdate(displayData:ByteArrayBuilder) {
        manager.listener.onDisplayData(displayData)
    }

    override fun onReset() {}
}
