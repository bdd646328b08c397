/*
 * Turns each change to the alerts list into one screen flasher event. On a change it reads the
 * current alerts under this handler's lock and keeps their screen flasher requests. It then drops
 * those whose ids the tracker reports as recently seen and submits the rest as a single list,
 * which may be empty.
 */
package app.alerts.handlers

import app.alerts.RecentValueTracker
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.locks.LockFactory
import app.locks.LockRegistry
import com.privobex.app.events.types.state.AlertsListChangeEvent
import com.privobex.app.events.types.ui.ScreenFlasherRequestEvent

internal class ScreenFlasherHandler : AlertHandlerBase() {

    companion object {
        private val mainLock = LockRegistry(this, "main")
    }

    /**
     * Separate from the base class lock taken by start and destroy, so LockLogger sees two
     * registries.
     */
    private val lock = LockFactory.createLock(mainLock, mainLock)

    /**
     * Read by ScreenFlasherRequestIdsMapper during applyState, so which requests get filtered out
     * depends on what this tracker has recorded.
     */
    val requestIds = RecentValueTracker<String>()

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
                        .mapNotNull(AlertToScreenFlasherRequest)
                        .filterNot(ScreenFlasherRequestIdsMapper(this@ScreenFlasherHandler))
                        .toList()
                        .also {
                            ScreenFlasherRequestEvent(it).submit()
                        }
    }

    override fun getSlots() = listOf(ClassReceiverSlot(AlertsListChangeEvent::class, QueueType.HIGH))

}
