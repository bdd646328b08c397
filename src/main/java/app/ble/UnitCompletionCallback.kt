/*
 * Resumes the waiting coroutine with Unit when the reported error is null, otherwise fails it with
 * an exception holding that text.
 */
package app.ble

import app.radar.callback.ErrorOnlyCallback
import kotlinx.coroutines.CancellableContinuation

class UnitCompletionCallback(k:CancellableContinuation<Unit>) : ErrorOnlyCallback {
    override fun onComplete(error:String?) {
        if (error != null)
            cont.resumeWith(Result.failure(Exception(error)))
        else
            cont.resumeWith(Result.success(Unit))
    }

    val cont:CancellableContinuation<Unit> = k
}
