package app.map.lifecycle

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import app.accessibility.AppAccess
import app.callbacks.ConnectionListener

/**
 * Scans for Bluetooth LE radar detectors whose advertised name starts with [deviceName] and hands
 * each one seen to [userCallback].
 */
@SuppressLint("MissingPermission")
abstract class BluetoothScanner(private val userCallback: ConnectionListener) {
    /**
     * A detector found by a scan; paired tells whether Android has bonded with it.
     */
    data class DiscoveredDevice(
        val name: String,
        val address: String,
        val paired: Boolean,
    )

    abstract val deviceName: String

    /**
     * The first command the detector expects once connected.
     */
    abstract val handshakeCommand: String

    val leScanner: BluetoothLeScanner?
        get() = (AppAccess.appContext.getSystemService(BluetoothManager::class.java))?.adapter?.bluetoothLeScanner

    val scanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val device = result.device
            val name = result.scanRecord?.deviceName ?: device.name ?: return
            if (!name.startsWith(deviceName)) return
            userCallback(DiscoveredDevice(name, device.address, device.bondState == BluetoothDevice.BOND_BONDED))
        }
    }

    fun startScan() {
        leScanner?.startScan(scanCallback)
    }
}
