// Stand-in for the Valentine One ESP client library: listener of every device a BleScanner sees.
package app.radar.connection

import android.bluetooth.BluetoothDevice

interface ScanCallback {
    fun onDeviceFound(scanner: BleScanner, device: BluetoothDevice, type: ConnectType, rssi: Int)

    fun onScanFinished(scanner: BleScanner?)
}
