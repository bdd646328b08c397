package app.map.lifecycle

internal class LoggingConfig() : (aa.i_2) -> Unit {
    override operator fun invoke(logConfig: aa.i_2) {
        // Same as LoggingDefaults, except that d is also set here.
        logConfig.apply {
            a = aa.j_2.a
            b = aa.i_2.c_2.Events
            c = aa.i_2.b_2.Compact
            d = aa.d_2.a
        }
    }
}
