/*
 * Runs the config exchange on the calling thread and blocks until it finishes. On both success and
 * failure it posts an exchange-status event, clears the manager's exchanging flag and calls the
 * matching callback.
 */
package app.ble

import app.support.AppUtils
import com.privobex.app.events.types.radar.V1ExchangeStatusChangeEvent
import kotlinx.coroutines.runBlocking
import java.util.concurrent.CancellationException

class PushConfigTask(val owner:V1ConnectionManager,val successCallback:() -> Unit,val failureCallback:(String) -> Unit,val manager :HwrClient) : Runnable {
    override fun run() {
        val cli:HwrClient = manager
        val v1manager:V1ConnectionManager = owner

        try {
            runBlocking { exchangeCoroutine(v1manager, cli) }
            V1ExchangeStatusChangeEvent().submit()
            v1manager.exchanging = false
            successCallback()
        } catch (t:Throwable) {
            // Cancellation is rethrown, skipping the event, the flag reset and the failure
            // callback.
            if (t is CancellationException)
                throw t
            AppUtils.logErrorWithCause("V1Manager","Failed to push V1 config",t)
            V1ExchangeStatusChangeEvent().submit()
            v1manager.exchanging = false
            failureCallback("Failed to push V1 config ${t.message ?: ""}")
        }
    }
}
