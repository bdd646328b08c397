package app.network

import app.net.intercept.HttpCall

class CallCanceller(
    private val call: HttpCall
) : (Throwable) -> Unit {

    /**
     * Any exception thrown by cancel is swallowed. The cause is never read.
     */
    override fun invoke(cause: Throwable) {
        runCatching {
            call.cancel()
        }
    }
}
