/*
 * An IllegalStateException whose message carries the scan error code, which is not kept as a
 * field.
 */
package app.bluetooth

class ScanFailedException(errorCode: Int) : IllegalStateException(
    "Bluetooth scan failed with error code $errorCode"
)
