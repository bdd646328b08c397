/*
 * Subscriber for a QuamemexCardView that listens in the HIGH queue for the card's status event
 * class, calling refreshStatus on each match and logging other events as unprocessed.
 */
package app.quamemex.ui2

import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot

class StatusEventReceiver(private val host: QuamemexCardView) : BaseSubscriber(host) {
    override fun handle(event: Event) {
        when {
            host.statusChangeEventClass.isInstance(event) -> {
                host.refreshStatus()
            }

            else -> logUnprocessed(event)
        }
    }

    override fun getSlots(): List<ReceiverSlot> = listOf(
        ClassReceiverSlot(host.statusChangeEventClass, QueueType.HIGH),
    )
}
