/*
 * Routes status events of the card's statusChangeEventClass, received on the HIGH queue, to the
 * card's refreshOnUiThread; other events are logged as unprocessed.
 */
package quamemex

import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot

class StatusEventReceiver(private val view: BaseStatusCardView) : BaseSubscriber(view) {
	override fun handle(event: Event) {
		when {
			view.statusChangeEventClass.isInstance(event) -> view.refreshOnUiThread()
			else -> logUnprocessed(event)
		}
	}

	override fun getSlots(): List<ReceiverSlot> = listOf(ClassReceiverSlot(view.statusChangeEventClass, QueueType.HIGH))
}
