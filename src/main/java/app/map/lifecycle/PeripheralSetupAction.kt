package app.map.lifecycle

import app.bluetooth.Peripheral

/**
 * Runs once a detector's services are discovered: asks for the larger MTU its tables need.
 */
internal class PeripheralSetupAction : suspend (Peripheral) -> Unit {
    override suspend fun invoke(peripheral: Peripheral) {
        MtuRequester(peripheral)()
    }
}
