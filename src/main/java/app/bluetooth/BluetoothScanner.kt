/*
 * Exposes discovered BLE advertisements as a Kotlin Flow.
 */
package app.bluetooth

import kotlinx.coroutines.flow.Flow

interface BluetoothScanner {
    val advertisements: Flow<Advertisement>
}
