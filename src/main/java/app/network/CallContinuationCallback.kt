/*
 * Bridges an asynchronous call callback into a cancellable coroutine continuation. It resumes the
 * continuation with the response or with the failure, unless the continuation was already
 * cancelled.
 */
package app.network

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import kotlinx.coroutines.CancellableContinuation
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CallContinuationCallback(private val continuation: CancellableContinuation<Response>) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // A failure after cancellation is dropped, since nothing is waiting for a result any more.
        if (continuation.isCancelled) return
        continuation.resumeWithException(e)
    }

    /**
     * A response that arrives after cancellation is closed rather than resumed into the
     * continuation.
     */
    override fun onResponse(call: Call, response: Response) {
        if (continuation.isCancelled) {
            response.close()
            return
        }
        continuation.resume(response)
    }
}
