/*
 * Holds mutable scan settings, which default to the builder's ScanSettings, and a LogConfig in
 * filters.
 */
package app.bluetooth

import android.bluetooth.le.ScanSettings
import app.logging.LogConfig

class ScanConfig {
    var settings: ScanSettings = ScanSettings.Builder().build()
    var filters: LogConfig = LogConfig()
}
