/*
 * Binds the dialog base to the stored connection kept in settings and gives it a Ds1Protocol
 * scanner, whose found devices go back into this dialog.
 */
package app.cache

import app.quamemex.ui.QuamemexScannerDialog
import app.ds1.Ds1Protocol
import app.map.lifecycle.BluetoothScanner
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.BaseSVQuamemexStoredConnection

class ConnectionCache : QuamemexScannerDialog() {
    /**
     * Lazy, so the handler gets this instance only on first scanner access, after construction has
     * finished.
     */
    private val provider by lazy { Ds1Protocol(ItemSelectionHandler(this)) }

    override val storedConnection: BaseSVQuamemexStoredConnection get() = AppSettings.rd.ds1StoredConnection

    override val scanner: BluetoothScanner get() = provider
}
