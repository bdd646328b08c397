package app.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import app.accessibility.AppAccess
import app.logging.LogConfig
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Scans over Android's BluetoothLeScanner while [advertisements] is collected; a null [settings]
 * or [logging] takes the defaults.
 */
@SuppressLint("MissingPermission")
open class ScannerBase(settings: ScanSettings?, logging: LogConfig?) : BluetoothScanner {
    private val settings: ScanSettings = settings ?: ScanSettings.Builder().build()
    private val logging: LogConfig = logging ?: LogConfig()

    constructor(config: ScanConfig) : this(config.settings, config.filters)

    override val advertisements: Flow<Advertisement> = callbackFlow {
        val scanner = AppAccess.appContext.getSystemService(BluetoothManager::class.java)?.adapter?.bluetoothLeScanner
            ?: throw IllegalStateException("Bluetooth is unavailable")
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                trySend(Advertisement(result))
            }

            override fun onScanFailed(errorCode: Int) {
                close(ScanFailedException(errorCode))
            }
        }
        this@ScannerBase.logging.log(TAG, LogConfig.Level.Events, "Starting scan")
        scanner.startScan(null, this@ScannerBase.settings, callback)
        awaitClose {
            this@ScannerBase.logging.log(TAG, LogConfig.Level.Events, "Stopping scan")
            scanner.stopScan(callback)
        }
    }

    companion object {
        private const val TAG = "Scanner"
    }
}
