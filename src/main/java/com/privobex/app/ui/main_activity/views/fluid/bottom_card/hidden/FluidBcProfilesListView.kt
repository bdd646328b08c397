/*
 * Holds one profile button per stored profile and rebuilds every button whenever the profile-id
 * setting changes. It subscribes when the screen starts and unsubscribes when the screen stops or
 * the view is released.
 */
package com.privobex.app.ui.main_activity.views.fluid.bottom_card.hidden

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.MainActivity
import app.dedup.BaseSubscriber
import app.dedup.Event
import app.dedup.QueueType.MEDIUM
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import app.lifecycle.scope.ActivityLifecycleScreen
import app.settings.SettingsStore

class FluidBcProfilesListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayoutCompat(context, attrs), ActivityLifecycleScreen {

    /**
     * The only slot watches the profile-id list, so edits to a single profile's fields do not
     * trigger a rebuild here.
     */
    val eventReceiver: BaseSubscriber = object : BaseSubscriber(this) {
        override fun getSlots(): List<ReceiverSlot> {
            return listOf(
                SettingsReceiverSlot(
                    AppSettings.profiles.profilesIds,
                    MEDIUM
                )
            )
        }

        override fun handle(event: Event) {
            when (event) {
                is SettingsChangeEvent -> refreshList()
                else -> logUnprocessed(event)
            }
        }
    }

    override val activity: MainActivity get() = context as MainActivity

    override fun release() {
        eventReceiver.unsubscribe()
    }

    override fun onScreenStart() {
        startListening()
        // Rebuilds right away, so the buttons match the current settings before any change event
        // arrives.
        refreshList()
    }

    override fun onScreenStop() {
        release()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerIfActivityContext()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dispose()
    }

    fun startListening() {
        eventReceiver.subscribe()
    }

    fun refreshList() {
        activity.runOnUiThread {
            // Removing the old buttons detaches them, and each one disposes itself in
            // onDetachedFromWindow. The new buttons register and schedule their own refresh when
            // they are attached.
            removeAllViews()
            // Buttons are added in the order the store returns the profiles. An empty list leaves
            // the row with no children.
            for (profile in AppSettings.profiles.getProfilesSG(SettingsStore.getInstance())) {
                addView(FluidBcProfileButtonView(context, profile.profileId))
            }
        }
    }
}
