package app.map.lifecycle

import app.logging.LogConfig

internal class LoggingConfig() : (LogConfig) -> Unit {
    override operator fun invoke(logConfig: LogConfig) {
        // Same as LoggingDefaults, except that data is also set here.
        logConfig.apply {
            engine = LogConfig.LogEngine.System
            level = LogConfig.Level.Events
            format = LogConfig.Format.Compact
            data = LogConfig.DataProcessor.Hex
        }
    }
}
