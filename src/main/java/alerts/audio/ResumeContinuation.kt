/*
 * Adapts a coroutine continuation into a no-argument callback that resumes it with Unit.
 */
package alerts.audio

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ResumeContinuation(private val continuation: CancellableContinuation<Unit>): () -> Unit {
    override fun invoke() = continuation.resume(Unit)
}
