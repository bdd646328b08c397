/*
 * Cancels the wrapped call when invoked, ignoring the cause and any thrown exception.
 */
package app.network

import okhttp3.Call

class CallCanceller(
    private val call: Call
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        runCatching {
            call.cancel()
        }
    }
}
