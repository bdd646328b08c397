/*
 * Shows the settings card only while the device connection state is Connected, and hides it
 * otherwise. A subscriber on connection-status events posts a visibility update to the activity's
 * UI thread. It is subscribed from attach to detach, only when hosted by V1ControlActivity, and
 * attaching also applies the current state immediately.
 */
package com.privobex.app.ui.v1_activity.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import app.ble.V1ConnectionManager
import com.privobex.app.R
import com.privobex.app.events.types.radar.V1ConnectionStatusChangeEvent
import com.privobex.app.ui.v1_activity.V1ControlActivity
import app.radar.connection.ConnectionState
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import kotlin.jvm.JvmOverloads

class V1SettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : CardView(context, attrs) {

    companion object {
        /**
         * This visibility is kept only in the Connected state.
         */
        const val DEFAULT_VISIBILITY = View.VISIBLE
    }

    init {
        inflate(context, R.layout.view_v1_settings, this)
    }

    private val activity get() = context as V1ControlActivity
    private val v1mgr get() = V1ConnectionManager.getInstance()

    private inner class VisibilityEventReceiver : BaseSubscriber(this@V1SettingsView) {
        override fun getSlots(): List<ReceiverSlot> =
            listOf(
                ClassReceiverSlot(V1ConnectionStatusChangeEvent::class, QueueType.HIGH),
            )

        override fun handle(event: Event) {
            when (event) {
                is V1ConnectionStatusChangeEvent -> refreshVisibility()

                else -> logUnprocessed(event)
            }
        }
    }

    val eventReceiver: BaseSubscriber = VisibilityEventReceiver()

    /**
     * Every state other than Connected maps to GONE rather than INVISIBLE, so the hidden card
     * takes no layout space.
     */
    private fun updateVisibility(view: V1SettingsView) {
        val connectionState = view.v1mgr.connectionState
        var newVisibility = DEFAULT_VISIBILITY

        // only shown while the device is connected
        when (connectionState) {
            ConnectionState.Connected -> {}
            else -> newVisibility = View.GONE
        }

        view.visibility = newVisibility
    }

    fun refreshVisibility() {
        // The activity getter casts the context, so this must only run when the view is hosted by
        // V1ControlActivity.
        activity.runOnUiThread { updateVisibility(this) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (context !is V1ControlActivity) {
            return
        }

        // Subscribing before the first refresh lets a status change that arrives in between still
        // trigger an update.
        eventReceiver.subscribe()
        refreshVisibility()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        eventReceiver.unsubscribe()
    }
}
