/*
 * Subscribes to the view's status event class on the HIGH queue and refreshes the view when one
 * arrives. Any other event is logged as unprocessed.
 */
package app.quamemex.ui

import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot

class StatusEventReceiver(val view: QuamemexStatusView) : BaseSubscriber(view) {
    override fun handle(event: Event) {
        // isInstance also accepts subclasses of the configured class.
        if (view.statusChangeEventClass.isInstance(event)) {
            view.refreshStatus()
        } else {
            logUnprocessed(event)
        }
    }

    override fun getSlots(): List<ReceiverSlot> {
        return listOf(ClassReceiverSlot(view.statusChangeEventClass, QueueType.HIGH))
    }
}
