/*
 * Adapts a VibrationPattern into a suspend function of a CoroutineScope that just calls vibrate.
 */
package app.alerts

import kotlinx.coroutines.CoroutineScope

internal class VibrationPatternRunner(
        val context: VibrationPattern
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        this.context.vibrate()
    }
}
