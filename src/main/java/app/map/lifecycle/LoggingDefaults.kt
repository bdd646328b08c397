package app.map.lifecycle

/**
 * Shared Bluetooth logging defaults:
 * - the default log engine
 * - Events level
 * - compact format
 */
internal class LoggingDefaults : (aa.i_2) -> Unit {
    override operator fun invoke(logConfig: aa.i_2) {
        // Unlike LoggingConfig, d is left untouched and keeps its earlier value.
        logConfig.apply {
            a = aa.j_2.a
            b = aa.i_2.c_2.Events
            c = aa.i_2.b_2.Compact
        }
    }
}
