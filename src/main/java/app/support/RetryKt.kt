/*
 * Runs a suspend function up to count times, returning the first success or rethrowing the last
 * failure.
 */
package app.support

import java.util.concurrent.CancellationException

suspend fun <T : Any> retry(count: Int, function: suspend () -> T): T {
    var tries = count
    lateinit var latestEx: Throwable
    while (tries > 0) {
        try {
            return function()
        } catch (t: Throwable) {
            latestEx = t
            --tries
            // Cancellation is rethrown at once, so a cancelled coroutine stops retrying.
            if (t is CancellationException) {
                throw t
            }
        }
    }
    throw latestEx
}
