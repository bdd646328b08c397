package app.map.lifecycle

import app.bluetooth.NotConnectedException
import app.bluetooth.Peripheral
import app.logging.LogConfig

internal class MtuRequester(
    private val scope: Peripheral,
) {
    suspend operator fun invoke() {
        val requestState = scope.config.logging
        // The request is logged only at the Events or Data level.
        if (
            requestState.level == LogConfig.Level.Events ||
            requestState.level == LogConfig.Level.Data
        ) {
            // The logged 240 must match the value passed to requestMtu below.
            requestState.log("Peripheral", requestState.level, "requestMtu mtu: 240")
        }
        // With no gatt present, this throws with a description of scope.
        scope.gatt
            ?: throw NotConnectedException(scope.toString())
        scope.requestMtu(240)
    }
}
