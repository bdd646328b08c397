/*
 * Turns an error-only completion callback into a coroutine result: it resumes with Unit when the
 * error is null, otherwise it fails with the error text.
 */
package app.ble

import app.radar.callback.ErrorOnlyCallback
import kotlinx.coroutines.CancellableContinuation

class UnitCallback(k:CancellableContinuation<Unit>) : ErrorOnlyCallback {

    val continuation:CancellableContinuation<Unit> = k
    override fun onComplete(error:String?) {
        if (error != null)
            continuation.resumeWith(Result.failure(Exception(error)))
        else
            continuation.resumeWith(Result.success(Unit))
    }
}
