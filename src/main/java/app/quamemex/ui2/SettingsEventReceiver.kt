/*
 * Subscriber for one settings list item view, listening in the MEDIUM queue for the view's event
 * class, changes to the item's own value and changes to the ds1Internal unit setting; matching
 * events call refreshUi, others are logged as unprocessed.
 */
package app.quamemex.ui2

import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.ui.quamemex.base.settings.BaseQuamemexSettingsListItemView

class SettingsEventReceiver(
    private val view: BaseQuamemexSettingsListItemView,
    private val value: IQuamemexInternalValue<*, *>,
) : BaseSubscriber(view) {
    override fun handle(event: Event) {
        when {
            // Checked first, so an event matching both branches refreshes the view once.
            event is SettingsChangeEvent -> {
                view.refreshUi()
            }
            view.settingsChangeEventClass.isInstance(event) -> {
                view.refreshUi()
            }
            else -> logUnprocessed(event)
        }
    }

    override fun getSlots(): List<ReceiverSlot> = listOf(
        ClassReceiverSlot(view.settingsChangeEventClass, QueueType.MEDIUM),
        SettingsReceiverSlot(value, QueueType.MEDIUM),
        SettingsReceiverSlot(AppSettings.rd.ds1Internal.unit.unit, QueueType.MEDIUM),
    )
}
