/*
 * A subscriber that listens on the high queue for the owner's status event class and refreshes the
 * owner on each match. Anything else is logged as unprocessed.
 */
package app.quamemex.ui

import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot

internal class StatusChangeEventReceiver(
    private val owner: StatusChangeTextView
) : BaseSubscriber(
    owner
) {
    override fun handle(e: Event) {
        when {
            // isInstance also matches subclasses of the configured event class.
            owner.statusChangeEventClass.isInstance(e) -> owner.refresh()
            else -> logUnprocessed(e)
        }
    }

    override fun getSlots(): List<ReceiverSlot> = listOf(
        ClassReceiverSlot(owner.statusChangeEventClass, QueueType.HIGH)
    )
}
