/*
 * Image button that installs a `PoliceOrVoiceClickListener` and redraws itself by posting
 * `ClearLockoutsTask` to the UI thread. When the screen starts, it subscribes `eventReceiver` to
 * two voice settings and refreshes at once. When the screen stops or the view is released, it
 * unsubscribes. Attaching registers the view with `LifecycleScreenHelper` and detaching disposes
 * it. In between, `onStateChanged` hands every lifecycle event to that helper. Every
 * `SettingsChangeEvent` the receiver gets leads to another refresh.
 */
package com.privobex.app.ui.main_activity.views.fluid.bottom_card.top

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.MainActivity
import app.dedup.BaseSubscriber
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.SettingsReceiverSlot
import app.lockouts.ClearLockoutsTask
import report.cards.PoliceOrVoiceClickListener
import app.lifecycle.scope.ActivityLifecycleScreen

class FluidBcVoiceCommandButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageButton(context, attrs),
    ActivityLifecycleScreen {
    init {
        setOnClickListener(PoliceOrVoiceClickListener(1))
    }

    /**
     * Handles only `SettingsChangeEvent`; any other event reaching this receiver goes to
     * `logUnprocessed`.
     */
    val eventReceiver: BaseSubscriber = object : BaseSubscriber(this@FluidBcVoiceCommandButtonView) {
        override fun handle(event: Event) {
            when (event) {
                is SettingsChangeEvent -> {
                    refreshUi()
                }
                else -> logUnprocessed(event)
            }
        }

        // Listens to the voice enable and show-button settings, each through the MEDIUM queue.
        override fun getSlots(): List<SettingsReceiverSlot> {
            return listOf(
                AppSettings.voice.enable,
                AppSettings.voice.showButton,
            ).map {
                SettingsReceiverSlot(it, QueueType.MEDIUM)
            }
        }
    }

    /**
     * The `as` cast runs on each access and throws `ClassCastException` if the context is not a
     * `MainActivity`.
     */
    override val activity: MainActivity
        get() = context as MainActivity

    fun startEventReceiving() {
        eventReceiver.subscribe()
    }

    /**
     * Refreshes right after subscribing, so the button is current without waiting for the next
     * settings event.
     */
    override fun onScreenStart() {
        startEventReceiving()

        refreshUi()
    }

    override fun onScreenStop() {
        release()
    }

    override fun release() {
        eventReceiver.unsubscribe()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ActivityLifecycleScreen.LifecycleScreenHelper.registerIfActivityContext(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ActivityLifecycleScreen.LifecycleScreenHelper.dispose(this)
    }

    /**
     * `runOnUiThread` runs the task at once when called on the main thread and posts it otherwise,
     * so event-queue threads can call this.
     */
    fun refreshUi() {
        activity.runOnUiThread(ClearLockoutsTask(this, 6))
    }

    /**
     * Passes every lifecycle event of the observed owner, together with this view, to the shared
     * helper.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        ActivityLifecycleScreen.LifecycleScreenHelper.dispatchLifecycleEvent(this, source, event)
    }

    companion object
}
