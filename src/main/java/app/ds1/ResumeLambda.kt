/*
 * Wraps Ds1Connection.restoreVolume as a one-argument suspend function. invoke builds a fresh copy
 * bound to the caller's continuation and starts it. invokeSuspend then steps from label 0 to 1
 * around the call, returning COROUTINE_SUSPENDED whenever the call pauses.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ds1

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/** Suspend lambda that runs [Ds1Connection.restoreVolume] on its owner. */
internal class ResumeLambda(
    @JvmField val owner: Ds1Connection,
    completion: Continuation<Any?>?,
) : SuspendLambda(1, completion), Function1<Any?, Any?> {
    /**
     * Step counter: 0 before the call, 1 once restoreVolume has been entered.
     */
    @JvmField var label = 0

    /**
     * The argument must be a Continuation; any other value throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? =
        (create(p1 as Continuation<*>) as ResumeLambda).invokeSuspend(Result.success(Unit))

    @Suppress("UNCHECKED_CAST")
    override fun create(completion: Continuation<*>): Continuation<Unit> {
        return ResumeLambda(owner, completion as Continuation<Any?>)
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                // Advanced before the call, so a resume after suspension enters branch 1 instead
                // of calling restoreVolume a second time.
                label = 1
                if (Ds1Connection.restoreVolume(owner, this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            1 -> {
                result.getOrThrow()
            }
            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        return Unit
    }
}
