package app.bluetooth

import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID

/**
 * A characteristic found by service discovery, as [DiscoveredService] lists it.
 */
data class DiscoveredCharacteristic(val characteristic: BluetoothGattCharacteristic) {
    val serviceUuid: UUID get() = characteristic.service.uuid
    val characteristicUuid: UUID get() = characteristic.uuid
}
