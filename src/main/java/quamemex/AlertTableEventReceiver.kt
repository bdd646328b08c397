/*
 * Subscribes a BaseAlertTableView to its alert-table event class on the REALTIME queue and
 * refreshes the view on each matching event; other events are logged as unprocessed.
 */
package quamemex

import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot

class AlertTableEventReceiver(private val view: BaseAlertTableView) : BaseSubscriber(view) {
	override fun handle(event: Event) {
		when {
			view.alertTableReceivedEventClass.isInstance(event) -> view.refreshOnUiThread()
			else -> logUnprocessed(event)
		}
	}

	override fun getSlots(): List<ReceiverSlot> = listOf(ClassReceiverSlot(view.alertTableReceivedEventClass, QueueType.REALTIME))
}
