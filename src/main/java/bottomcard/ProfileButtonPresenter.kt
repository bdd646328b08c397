/*
 * Refreshes the profile button view whenever a subscribed setting changes, and only logs any other
 * event. Each slot listens on the medium queue.
 */
package bottomcard

import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.hidden.FluidBcProfileButtonView
import app.dedup.BaseSubscriber
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot

class ProfileButtonPresenter(val profileView: FluidBcProfileButtonView) : BaseSubscriber(profileView) {
    override fun handle(event: Event) {
        when (event) {
            is SettingsChangeEvent -> profileView.refreshLocked()

            else -> logUnprocessed(event)
        }
    }

    /**
     * Slots are rebuilt from profileView.sg on each call: with sg present there are three slots,
     * with sg null listOfNotNull drops both profile slots and only the profile id list remains.
     */
    override fun getSlots(): List<ReceiverSlot> = listOfNotNull(
        profileView.sg?.let { profile -> SettingsReceiverSlot(profile.profileName, QueueType.MEDIUM) },
        profileView.sg?.let { profile -> SettingsReceiverSlot(profile.addToInDrive, QueueType.MEDIUM) },
        SettingsReceiverSlot(AppSettings.profiles.profilesIds, QueueType.MEDIUM),
    )
}
