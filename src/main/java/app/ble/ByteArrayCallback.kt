/*
 * Turns a result-or-error callback into a coroutine result: an error string fails the waiting
 * continuation with an exception, otherwise it resumes with the result cast to a byte array.
 */
package app.ble

import app.radar.callback.ResultWithErrorCallback
import kotlinx.coroutines.CancellableContinuation
import java.io.Serializable

class ByteArrayCallback<T : Serializable>(k:CancellableContinuation<ByteArray?>) : ResultWithErrorCallback<T> {

    val continuation:CancellableContinuation<ByteArray?> = k
    override fun onResult(result:T?,error:String?) {
        val bytes = result as ByteArray?
        if (error != null)
            continuation.resumeWith(Result.failure(Exception(error)))
        else
            continuation.resumeWith(Result.success(bytes))
    }
}
