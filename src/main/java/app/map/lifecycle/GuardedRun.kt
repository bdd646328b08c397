/*
 * Runs the block and reports the outcome through onResult, passing false with the error message on
 * failure. Cancellation is rethrown and never reported.
 */
package app.map.lifecycle

import java.util.concurrent.CancellationException

internal class GuardedRun(
    private val block: suspend () -> Unit,
    private val onResult: (success: Boolean, message: String?) -> Unit,
) {
    suspend operator fun invoke() {
        try {
            block()
        } catch (cancel: CancellationException) {
            throw cancel
        } catch (failure: Throwable) {
            onResult(false, failure.message)
            // The return skips the success report after a failure.
            return
        }
        try {
            onResult(true, null)
        } catch (cancel: CancellationException) {
            throw cancel
        } catch (failure: Throwable) {
            // If the success callback throws, onResult runs again with false.
            onResult(false, failure.message)
        }
    }
}
