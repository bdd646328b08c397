/*
 * Gives BluetoothScanner the fixed device name and the handshake command that Ds1Connection also
 * reads.
 */
package app.ds1

import app.callbacks.ConnectionListener
import app.map.lifecycle.BluetoothScanner

class Ds1Protocol(userCallback: ConnectionListener) : BluetoothScanner(userCallback) {

    override val deviceName: String
        get() = "DS1"

	override val handshakeCommand: String
		get() = "E0:00:01"

}
