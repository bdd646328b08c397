/*
 * Shows the no-GPS state of the main screen, with a FLUID or PIP layout chosen from the XML
 * attributes. It subscribes to the same three event types as the empty-alerts view, but
 * driver-info and alert-list changes go through the HIGH queue, while worker-status changes use
 * REALTIME. Every handled event calls updateVisibility, which gives the activity's UI thread a
 * DisconnectTask built with this view. onScreenStart subscribes and then refreshes, and
 * onScreenStop unsubscribes through release.
 */
package com.privobex.app.ui.main_activity.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.actions.DisconnectTask
import com.privobex.app.R
import com.privobex.app.events.types.location.DriverInfoChangeEvent
import com.privobex.app.events.types.state.AlertsListChangeEvent
import com.privobex.app.events.types.state.WorkerServiceStatusChangeEvent
import com.privobex.app.ui.main_activity.MainActivity
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.handlers.MainActivityLayoutController
import app.lifecycle.scope.ActivityLifecycleScreen
import app.support.layout

class NoGpsView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : LinearLayoutCompat(context, attrs), ActivityLifecycleScreen {

    /**
     * Requires a MainActivity context; any other context fails with ClassCastException when this
     * is read.
     */
    override val activity: MainActivity get() {
        return context as MainActivity
    }

    init {
        // The mode is read straight from attrs and not stored, so nothing after construction can
        // see which layout was chosen.
        val layout = when (attrs.layout) {
            MainActivityLayoutController.LayoutMode.FLUID -> R.layout.view_no_gps__fluid
            MainActivityLayoutController.LayoutMode.PIP -> R.layout.view_no_gps__pip
        }
        inflate(context, layout, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

    /**
     * Unlisted event types are only logged and cause no refresh.
     */
    val eventReceiver: BaseSubscriber = object : BaseSubscriber(this) {
        override fun handle(event: Event) {
            if (event is WorkerServiceStatusChangeEvent) {
                updateVisibility()
            } else if (event is DriverInfoChangeEvent) {
                updateVisibility()
            } else if (event is AlertsListChangeEvent) {
                updateVisibility()
            } else {
                logUnprocessed(event)
            }
        }

        // The queue types differ per slot: a worker-status change is queued as REALTIME, and the
        // other two are queued as HIGH.
        override fun getSlots(): List<ClassReceiverSlot> {
            return listOf(
                    ClassReceiverSlot(WorkerServiceStatusChangeEvent::class, QueueType.REALTIME),
                    ClassReceiverSlot(DriverInfoChangeEvent::class, QueueType.HIGH),
                    ClassReceiverSlot(AlertsListChangeEvent::class, QueueType.HIGH)
            )
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(source, event)
    }

    override fun release() {
        eventReceiver.unsubscribe()
    }

    /**
     * Subscribing before the first refresh means later changes also trigger updates.
     */
    override fun onScreenStart() {
        unregisterEvents()
        updateVisibility()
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

    fun unregisterEvents() {
        eventReceiver.subscribe()
    }

    /**
     * The task runs directly if already on the UI thread, otherwise it is posted there.
     */
    fun updateVisibility() {
        activity.runOnUiThread(DisconnectTask(this, 4))
    }

}
