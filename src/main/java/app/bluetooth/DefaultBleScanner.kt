/*
 * A ScannerBase subclass that passes null for both constructor arguments.
 */
package app.bluetooth

class DefaultBleScanner : ScannerBase(null, null)
