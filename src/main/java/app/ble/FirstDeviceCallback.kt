package app.ble

import android.bluetooth.BluetoothDevice
import app.radar.connection.BleScanner
import app.radar.connection.ConnectType
import app.radar.connection.ScanCallback
import app.support.AppUtils
import kotlinx.coroutines.CancellableContinuation
import kotlin.jvm.internal.Ref

// Resumes with the first device found (or null when the scan ends without one) and stops the scan on every hit.
class FirstDeviceCallback(val found:Ref.BooleanRef,k:CancellableContinuation<BluetoothDevice?>,val scanner:BleScanner) : ScanCallback {

    val continuation:CancellableContinuation<BluetoothDevice?> = k

    override fun onDeviceFound(scanner:BleScanner,device:BluetoothDevice,type:ConnectType,rssi:Int) {
        // The shared flag stops the continuation from being resumed twice. Later hits are only
        // logged.
        if (!found.element) {
            found.element = true
            continuation.resumeWith(Result.success(device))
        } else
            AppUtils.logError("V1HwrClient","Found more than one device")

        // This runs on every hit, duplicates included, so each extra device found asks the scan to
        // stop again.
        this.scanner.stopScan()
    }

    override fun onScanFinished(scanner:BleScanner?) {
        // Without this, a scan that ends without a device would never resume the caller.
        if (!found.element)
            continuation.resumeWith(Result.success(null))
    }
}
