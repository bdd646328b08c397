/*
 * A subscriber that refreshes its DetectorStatusTextView when the view's stored connection setting
 * changes. Every other event is logged as unprocessed.
 */
package app.quamemex.ui

import app.dedup.BaseSubscriber
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import com.privobex.app.events.types.SettingsChangeEvent

internal class DetectorStatusEventReceiver(private val owner: DetectorStatusTextView) : BaseSubscriber(
    owner
) {
    override fun handle(e: Event) {
        when (e) {
            is SettingsChangeEvent -> owner.refresh()
            else -> logUnprocessed(e)
        }
    }

    /**
     * Listens only on the owner's sConnection setting, on the high queue.
     */
    override fun getSlots(): List<ReceiverSlot> = listOf(
        SettingsReceiverSlot(owner.sConnection, QueueType.HIGH)
    )
}
