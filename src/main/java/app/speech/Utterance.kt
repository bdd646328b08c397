/*
 * Bundles an utterance's id, text and priority with its continuation, which is exposed only as a
 * plain Continuation.
 */
package app.speech

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.Continuation

class Utterance(
    val id: String,
    val text: String,
    val priority: Int,
    continuation: CancellableContinuation<Unit>,
) {
    val continuation: Continuation<Unit> = continuation
}
