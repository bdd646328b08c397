package app.callbacks

import app.map.lifecycle.BluetoothScanner

/**
 * Receives each detector a BluetoothScanner finds.
 */
typealias ConnectionListener = (BluetoothScanner.DiscoveredDevice) -> Unit
