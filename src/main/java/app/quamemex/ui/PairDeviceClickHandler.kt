/*
 * Handles a tap on a scanned Bluetooth device in the scanner dialog. An unpaired device is not
 * chosen: the user gets pairing instructions plus a settings button. A paired device is saved as
 * the stored connection, and the scanner dialog closes.
 */
package app.quamemex.ui

import app.map.lifecycle.BluetoothScanner.DiscoveredDevice
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.rd.BaseSVQuamemexStoredConnection

class PairDeviceClickHandler(
    val scanner: QuamemexScannerDialog,
) : (DiscoveredDevice) -> Unit {
    override fun invoke(device: DiscoveredDevice) {
        if (!device.paired) {
            scanner.showMessageDialog(
                title = "Not paired",
                message = "Pair with this device in the Android Bluetooth settings first.\n" +
                        "Also, before attempting to pair,\n" +
                        " - ensure that your detector has Bluetooth enabled (Menu \u25BA User Pref. \u25BA BT \u25BA On),\n" +
                        " - enter pairing mode on the detector (Menu \u25BA User Pref. \u25BA BT Pairing \u25BA Pairing Set).",
                updateDialog = SettingsDialogConfigurer,
            )
        } else {
            // The device's name and address are saved through the scanner's stored-connection
            // setting, in the shared settings store.
            scanner.storedConnection.putValue(SettingsStore.getInstance(), BaseSVQuamemexStoredConnection.Value(
                name = device.name,
                address = device.address,
            ))
            scanner.dialog?.cancel()
        }
    }
}
