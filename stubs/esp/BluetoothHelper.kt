// Stand-in for the Valentine One ESP client library: access to the device's Bluetooth adapter.
package app.radar.connection

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context

object BluetoothHelper {
    /**
     * Null when the device has no Bluetooth.
     */
    @JvmStatic
    fun getAdapter(context: Context): BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter
}
