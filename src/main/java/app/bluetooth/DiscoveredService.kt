/*
 * Wraps a GATT service and builds its DiscoveredCharacteristic list once, at construction.
 */
package app.bluetooth

import android.bluetooth.BluetoothGattService

data class DiscoveredService(val service: BluetoothGattService) {
    val characteristics = service.characteristics.mapTo(arrayListOf()) { DiscoveredCharacteristic(it) }
}
