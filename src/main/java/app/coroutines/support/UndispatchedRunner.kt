/*
 * Calls a suspend block at once in the current thread, catching anything it throws as a
 * ThrownFailure. A suspended result passes straight through; otherwise the result goes through the
 * coroutine's N.
 */
package app.coroutines.support

import concurrent.Outcome
import concurrent.ThrownFailure
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.internal.x

// Runs the block directly in the caller's thread, with the coroutine as its continuation
fun <T> runUndispatched(coroutine: x, receiver: x, block: suspend x.() -> T): Any? {
    val r = try {
        (block as Function2<x, x, Any?>).invoke(receiver, coroutine)
    } catch (e: Throwable) {
        ThrownFailure(e, false)
    }
    val result = if (r === COROUTINE_SUSPENDED) {
        COROUTINE_SUSPENDED
    } else {
        val result = coroutine.N(r)
        // A WAITING outcome is also reported as suspension, while a captured failure rethrows its
        // original cause.
        if (result === Outcome.WAITING) COROUTINE_SUSPENDED
        else when (result) {
            is ThrownFailure -> throw result.cause
            else -> Outcome.unbox(result)
        }
    }
    return result
}
