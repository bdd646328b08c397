package app.bluetooth

import kotlinx.coroutines.flow.e_2

interface BluetoothScanner {
    val advertisements: e_2<Advertisement>
}
