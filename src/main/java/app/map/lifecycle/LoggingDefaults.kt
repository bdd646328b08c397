package app.map.lifecycle

import app.logging.LogConfig

/**
 * Shared Bluetooth logging defaults:
 * - the default log engine
 * - Events level
 * - compact format
 */
internal class LoggingDefaults : (LogConfig) -> Unit {
    override operator fun invoke(logConfig: LogConfig) {
        // Unlike LoggingConfig, data is left untouched and keeps its earlier value.
        logConfig.apply {
            engine = LogConfig.LogEngine.System
            level = LogConfig.Level.Events
            format = LogConfig.Format.Compact
        }
    }
}
