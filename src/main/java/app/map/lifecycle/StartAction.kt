/*
 * Suspendable action that has its host push settings when invoked.
 */
package app.map.lifecycle

internal class StartAction(
    private val host: RadarDetectorManager<*, *>,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        host.pushSettings()
    }
}
