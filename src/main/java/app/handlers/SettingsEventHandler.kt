/*
 * Opens the settings screen when a ShowSettingsRequestEvent arrives, received on the REALTIME
 * queue.
 */
package app.handlers

import android.content.Intent
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.lifecycle.BaseEventHandler
import com.privobex.app.events.types.ui.ShowSettingsRequestEvent
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.ui.main_activity.MainActivity

class SettingsEventHandler(private val activity: MainActivity) : BaseEventHandler() {
    override fun onEvent(event: Event) {
        when (event) {
            is ShowSettingsRequestEvent -> {
                val intent = Intent(activity, SettingsActivity::class.java)
                // The flag lives on MainActivity's companion, so clearing it affects all readers,
                // not just this activity instance.
                MainActivity.touchLockFlag = false
                activity.startActivity(intent)
            }

            else -> logUnprocessed(event)
        }
    }

    /**
     * Only this event class is routed here; anything else reaching onEvent is logged as
     * unprocessed.
     */
    override fun getSlots() =
        listOf(ClassReceiverSlot(ShowSettingsRequestEvent::class, QueueType.REALTIME))
}
