/*
 * Turns changes to the alerts list into vibration patterns that play one at a time. Under this
 * handler's lock, applyState keeps the alerts' vibration requests that the tracker has not
 * recently seen and launches one coroutine per request, each sending a pattern into a channel. A
 * single collector loop, started by start and cancelled by destroy, receives each pattern and
 * vibrates it in turn. Start must run before destroy, because job is only set in start.
 */
package app.alerts.handlers

import app.alerts.RecentValueTracker
import app.alerts.VibrationPattern
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.lifecycle.scope.CoroutineThreadScope
import app.locks.LockFactory
import app.locks.LockRegistry
import app.support.AppUtils.logErrorWithCause
import com.privobex.app.PrivoBexApplication
import com.privobex.app.events.types.state.AlertsListChangeEvent
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

internal class VibrationHandler(
    val coroutineScopeManager: CoroutineThreadScope
) : AlertHandlerBase() {

    companion object {
        private val mainLock = LockRegistry(this, "main")
    }

    private val lock = LockFactory.createLock(mainLock, mainLock)

    /**
     * Created with the default capacity, so each send suspends until collectWithRetry receives it.
     */
    val eventFlow = Channel<VibrationPattern>()

    val requestIds = RecentValueTracker<String>()

    lateinit var job: Job

    override fun handle(event: Event) {

        when (event) {

            is AlertsListChangeEvent
            -> applyState()

            else
            -> logUnprocessed(event)

        }

    }

    private fun applyState() = withLock(lock) {
        AlertsRepository.alerts
                    .asSequence()
                    .mapNotNull(AlertToVibrationRequest)
                    .filterNot(VibrationRequestIdsMapper(this@VibrationHandler))
                    .toList()
                    .also { newRequestList ->
                        newRequestList.forEach { request ->
                            coroutineScopeManager.launch {
                                VibrationSendAction(this@VibrationHandler, request).send()
                            }
                        }
                    }
    }

    override fun getSlots() = listOf(ClassReceiverSlot(AlertsListChangeEvent::class, QueueType.HIGH))

    private suspend fun collectWithRetry() {
        val failures    = mutableSetOf<String>()
        val maxFailures = 10

        while (true)
        {
            try {
                // A throw here skips only this pattern, and the loop then waits for the next one.
                eventFlow.receive().vibrate()
            } catch (e: CancellationException) {
                // Rethrown so that job.cancel in destroy ends the otherwise endless loop.
                throw e
            } catch (e: Throwable) {
                val name = e.message ?: e.toString()

                // Each distinct message is reported once, for at most maxFailures messages
                if (failures.size >= maxFailures || failures.contains(name)) {
                    continue
                }

                logErrorWithCause("flow", "Exception in async infinite loop", e)

                PrivoBexApplication.crashReporter.logException(e)

                failures += name
            }
        }
    }

    override fun start() {
        super.start()

        // Launched after subscribing and outside the base lock, which super.start has already
        // released on return.
        job = coroutineScopeManager.launch { collectWithRetry() }
    }

    override fun destroy() {
        super.destroy()

        job.cancel(null)
    }

}
