// Stand-in for the Valentine One ESP client library: finds the V1connection with a stored address,
// scanning for LE devices (or among the paired ones for SPP), retrying after each timeout.
package app.radar.connection

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

@SuppressLint("MissingPermission")
class BleScanner(val context: Context) {
    interface OnAutoConnectDoneCallback {
        fun onFound(device: BluetoothDevice)

        /** The address is known but no device for it was seen. */
        fun onFoundAddress(address: String)

        fun onFailed()

        /** Called after each periodic check of a running scan. */
        fun onUpdated(scanner: BleScanner) {}
    }

    var timeoutMs: Long = 10_000
    var retries = 0
    var address: String = ""
    var callback: OnAutoConnectDoneCallback? = null
    var scanCallback: ScanCallback? = null

    private val handler = Handler(Looper.getMainLooper())
    private var scanning = false
    private var startedAt = 0L
    private var retriesLeft = 0
    private var type = ConnectType.LE

    private val leCallback = object : android.bluetooth.le.ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            found(result.device, result.rssi)
        }

        override fun onScanFailed(errorCode: Int) {
            finish()
            synchronized(this@BleScanner) { callback }?.onFailed()
        }
    }

    fun startScan(type: ConnectType) {
        this.type = type
        retriesLeft = retries
        begin()
    }

    fun stopScan() {
        if (!scanning) return
        halt()
        scanCallback?.onScanFinished(this)
    }

    private fun halt() {
        scanning = false
        handler.removeCallbacksAndMessages(null)
        if (type == ConnectType.LE) {
            try {
                BluetoothHelper.getAdapter(context)?.bluetoothLeScanner?.stopScan(leCallback)
            } catch (_: SecurityException) {
            }
        }
    }

    /**
     * Periodic check of a running scan: after [timeoutMs] it starts again while retries are left,
     * else it stops and reports a failure.
     */
    fun update() {
        if (!scanning || SystemClock.elapsedRealtime() - startedAt < timeoutMs) return
        if (retriesLeft > 0) {
            retriesLeft--
            halt()
            begin()
            return
        }
        finish()
        synchronized(this) { callback }?.onFailed()
    }

    private fun begin() {
        val adapter = BluetoothHelper.getAdapter(context)
        if (adapter == null || !adapter.isEnabled || type == ConnectType.Invalid) {
            synchronized(this) { callback }?.onFailed()
            return
        }
        scanning = true
        startedAt = SystemClock.elapsedRealtime()
        try {
            when (type) {
                ConnectType.SPP -> adapter.bondedDevices.orEmpty().forEach { found(it, 0) }
                else -> adapter.bluetoothLeScanner?.startScan(
                    // Without an address every device is reported to scanCallback.
                    if (address.isEmpty()) null else listOf(ScanFilter.Builder().setDeviceAddress(address).build()),
                    ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
                    leCallback,
                )
            }
        } catch (e: SecurityException) {
            finish()
            synchronized(this) { callback }?.onFailed()
            return
        }
        if (scanning) schedule()
    }

    private fun schedule() {
        handler.postDelayed({
            if (scanning) {
                ViewUpdateTask(this, 0).run()
                schedule()
            }
        }, 1_000)
    }

    private fun found(device: BluetoothDevice, rssi: Int) {
        if (!scanning) return
        scanCallback?.onDeviceFound(this, device, type, rssi)
        if (address.isNotEmpty() && device.address.equals(address, true)) synchronized(this) { callback }?.onFound(device)
    }

    private fun finish() {
        stopScan()
    }
}
