package app.network

import app.net.client.Callback
import app.net.client.HttpResponse
import app.net.intercept.HttpCall
import kotlinx.coroutines.CancellableContinuation
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CallContinuationCallback(private val continuation: CancellableContinuation<HttpResponse>) : Callback {
    override fun onFailure(call: HttpCall, e: IOException) {
        // A failure that arrives after cancellation is dropped rather than resumed into the
        // continuation.
        if (continuation.isCancelled) return
        continuation.resumeWithException(e)
    }

    /**
     * Responses resume the continuation without checking isCancelled.
     */
    override fun onResponse(call: HttpCall, response: HttpResponse) {
        continuation.resume(response)
    }
}
