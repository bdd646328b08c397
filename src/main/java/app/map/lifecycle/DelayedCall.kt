/*
 * Runs the owner's DelayedCall under a one-second timeout and returns its result, or null if it
 * does not finish in time.
 */
package app.map.lifecycle

import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.seconds

internal class DelayedCall(
    private val owner: RadarDetectorManager<*, *>,
) {
    suspend operator fun kotlinx.coroutines.CoroutineScope.invoke(): Any? {
        val delay = 1.seconds
        return withTimeoutOrNull(
            if (delay.isPositive()) {
                // One second becomes 1000 ms, and coerceAtLeast keeps any positive duration from
                // rounding to zero.
                delay.inWholeMilliseconds.coerceAtLeast(1)
            } else {
                0L
            }
        ) {
            RadarDetectorManager.DelayedCall(owner).run()
        }
    }
}
