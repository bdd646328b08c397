package scanner

import app.map.lifecycle.BluetoothScanner
import app.quamemex.ui.QuamemexScannerDialog
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.BaseSVQuamemexStoredConnection

/**
 * Scanner dialog of the R4: lists detectors whose name starts with "R4" and pairs the chosen one
 * to the stored R4 connection.
 */
class R4ScannerDialog : QuamemexScannerDialog() {
    /**
     * Built on first scanner access; each device it reports is added to this dialog's list.
     */
    private val provider by lazy {
        object : BluetoothScanner({ addOrUpdateDevice(it) }) {
            override val deviceName: String
                get() = "R4"

            // The Quamemex detectors share one command set (RadarDetectorManager); this is the DS1's.
            override val handshakeCommand: String
                get() = "E0:00:01"
        }
    }

    override val storedConnection: BaseSVQuamemexStoredConnection get() = AppSettings.rd.r4StoredConnection

    override val scanner: BluetoothScanner get() = provider
}
