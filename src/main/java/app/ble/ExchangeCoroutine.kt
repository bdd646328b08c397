/*
 * Writes stored settings into a writer over the connected V1's raw frame, then sends its bytes;
 * throws when there is no frame.
 */
package app.ble

import app.settings.SettingsStore

suspend fun exchangeCoroutine(manager: V1ConnectionManager, connection: HwrClient) {
    val rawFrame = manager.getRawFrame()
    rawFrame ?: throw Exception("V1 isn't connected")
    rawFrame.write(SettingsStore.getInstance())
    connection.sendData(rawFrame.bytes)
}
