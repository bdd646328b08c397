/*
 * Shows the alerts card, inflated from view_v1_alerts, only while the shared connection manager
 * reports Connected, and hides it otherwise. While attached inside a V1ControlActivity, it
 * subscribes to V1ConnectionStatusChangeEvent on the HIGH queue. Attaching and each status event
 * both recompute visibility on the UI thread through the companion's updateVisibility. Detaching
 * unsubscribes, so a detached card stops following status changes.
 */
package com.privobex.app.ui.v1_activity.alerts

import android.content.Context
import android.util.AttributeSet
import app.ble.V1ConnectionManager
import com.privobex.app.R
import com.privobex.app.events.types.radar.V1ConnectionStatusChangeEvent
import com.privobex.app.ui.v1_activity.V1ControlActivity
import app.radar.connection.ConnectionState
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType

class V1AlertsView : androidx.cardview.widget.CardView {

    private val v1Manager get() = V1ConnectionManager.getInstance()
    private val activity get() = context as V1ControlActivity
    private val receiver = StatusEventReceiver()

    val eventReceiver : BaseSubscriber get() = receiver

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        inflate(context, R.layout.view_v1_alerts, this)
    }

    private fun scheduleVisibilityUpdate() {
        activity.runOnUiThread { updateVisibility(this) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The receiver is subscribed only inside V1ControlActivity, because scheduling a
        // visibility update casts context to that type.
        if (context !is V1ControlActivity) return

        receiver.subscribe()
        scheduleVisibilityUpdate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        receiver.unsubscribe()
    }

    private inner class StatusEventReceiver : BaseSubscriber(this@V1AlertsView) {
        override fun handle(event : Event) {
            when (event) {
                is V1ConnectionStatusChangeEvent -> scheduleVisibilityUpdate()
                else -> logUnprocessed(event)
            }
        }

        override fun getSlots() = listOf(
            ClassReceiverSlot(V1ConnectionStatusChangeEvent::class, QueueType.HIGH)
        )
    }

    companion object {
        // The alerts card is only shown while the detector is connected
        fun updateVisibility(key: V1AlertsView) {
            key.apply {
                val curState = v1Manager.connectionState
                // Any state other than Connected gives GONE rather than INVISIBLE, so the hidden
                // card takes no layout space.
                visibility = when (curState) {
                    ConnectionState.Connected -> android.view.View.VISIBLE
                    else -> android.view.View.GONE
                }
            }

        }
    }
}
