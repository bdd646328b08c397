/*
 * Turns a result-or-error callback into a coroutine result: a non-null error fails the
 * continuation with an exception, otherwise it resumes with the result cast to Double.
 */
package app.ble

import app.radar.callback.ResultWithErrorCallback
import kotlinx.coroutines.CancellableContinuation
import java.io.Serializable

class DoubleCallback<T : Serializable>(k:CancellableContinuation<Double?>) : ResultWithErrorCallback<T> {

    val continuation:CancellableContinuation<Double?> = k
    override fun onResult(result:T?,error:String?) {
        val value = result as Double?
        if (error != null)
            continuation.resumeWith(Result.failure(Exception(error)))
        else
            continuation.resumeWith(Result.success(value))
    }
}
