/*
 * Lets a flash sequence be run by invoking this object from a coroutine.
 */
package app.alerts

import kotlinx.coroutines.CoroutineScope

class FlashLightCoroutine(
    private val flashlightSeq: FlashLightSequence,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        flashlightSeq.runFlashSequence()
    }
}
