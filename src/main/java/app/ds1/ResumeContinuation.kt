/*
 * Keeps the paused state of a Ds1Connection.restoreVolume call; each resume stores its result,
 * marks the label and re-enters restoreVolume with this object as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ds1

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation of the [Ds1Connection.restoreVolume] suspend call. */
internal class ResumeContinuation(
    @JvmField val owner: Ds1Connection,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var label: Int = 0
    var result: Result<Any?> = Result.success(null)
    var caller: Ds1Connection? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit while keeping the step in the lower bits, so label 1 becomes
        // Int.MIN_VALUE + 1.
        label = label or Int.MIN_VALUE
        return Ds1Connection.restoreVolume(owner, this)
    }
}
