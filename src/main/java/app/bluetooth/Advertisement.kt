/*
 * Wraps a BLE ScanResult and prints its name, device, RSSI and TX power, showing null when the
 * scan record is absent.
 */
package app.bluetooth

import android.bluetooth.le.ScanResult

class Advertisement(val scanResult: ScanResult) {
    override fun toString(): String =
        "Advertisement(name=${scanResult.scanRecord?.deviceName}, bluetoothDevice=${scanResult.device}, rssi=${scanResult.rssi}, txPower=${scanResult.scanRecord?.txPowerLevel})"
}
