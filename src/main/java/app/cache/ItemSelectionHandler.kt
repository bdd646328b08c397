/*
 * A function object that the scanner calls for each device it finds, passing that device to the
 * owning cache's addOrUpdateDevice.
 */
package app.cache

import app.map.lifecycle.BluetoothScanner

class ItemSelectionHandler(private val connectionCache: ConnectionCache) : (BluetoothScanner.DiscoveredDevice) -> Unit {

    override fun invoke(device: BluetoothScanner.DiscoveredDevice) {
        connectionCache.addOrUpdateDevice(device)
    }
}
