/*
 * Shows the empty main-screen state, inflating a FLUID or PIP layout according to the layout mode
 * read from the XML attributes. While the screen is started, it subscribes to worker-service
 * status, alert-list and driver-info events, and each of them calls updateVisibility, which hands
 * a UiTaskRunner to the activity's UI thread. onScreenStart subscribes and then refreshes once,
 * and onScreenStop unsubscribes through release. Window attach and detach are passed on to
 * registerIfActivityContext and dispose.
 */
package com.privobex.app.ui.main_activity.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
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
import app.tasks2.UiTaskRunner

/**
 * Empty main screen
 */
class NoAlertsView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : LinearLayoutCompat(context, attrs), ActivityLifecycleScreen {

    /**
     * The cast assumes the view was inflated with a MainActivity as its context; any other context
     * throws ClassCastException on first access.
     */
    override val activity: MainActivity get() {
        return context as MainActivity
    }

    /**
     * Kept as a property so the mode stays readable after inflation. It must be declared before
     * init, because initializers run in declaration order.
     */
    val screenLayout: MainActivityLayoutController.LayoutMode = attrs.layout

    init {
        // The when is exhaustive over LayoutMode, so adding a mode forces a new branch here.
        val layout = when (screenLayout) {
            MainActivityLayoutController.LayoutMode.FLUID -> R.layout.view_no_alerts__normal
            MainActivityLayoutController.LayoutMode.PIP -> R.layout.view_no_alerts__pip
        }
        inflate(context, layout, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

    /**
     * All three subscribed types lead to the same refresh; any other event that reaches the
     * handler is only logged.
     */
    val eventReceiver: BaseSubscriber = object : BaseSubscriber(this) {
        override fun handle(event: Event) {
            if (event is WorkerServiceStatusChangeEvent) {
                updateVisibility()
            } else if (event is AlertsListChangeEvent) {
                updateVisibility()
            } else if (event is DriverInfoChangeEvent) {
                updateVisibility()
            } else {
                logUnprocessed(event)
            }
        }

        // Every slot uses the REALTIME queue.
        override fun getSlots(): List<ClassReceiverSlot> {
            return listOf(
                    ClassReceiverSlot(WorkerServiceStatusChangeEvent::class, QueueType.REALTIME),
                    ClassReceiverSlot(AlertsListChangeEvent::class, QueueType.REALTIME),
                    ClassReceiverSlot(DriverInfoChangeEvent::class, QueueType.REALTIME)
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
     * Subscribes first, then refreshes once, so the view matches the current state without waiting
     * for an event.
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
     * runOnUiThread runs the task at once when called on the UI thread and otherwise posts it, so
     * event handlers may call this from any thread.
     */
    fun updateVisibility() {
        activity.runOnUiThread(UiTaskRunner(this, 2))
    }

}
