/*
 * Keeps a set of alert rows in step with AlertsRepository for picture-in-picture display. Both a
 * received event and a screen start lead to refreshAlerts. refreshAlerts hands the repository's
 * alerts to syncChildViews on the UI thread, together with filter, bind, create and remove
 * callbacks. A screen start subscribes and then refreshes, and a screen stop unsubscribes.
 * Attaching to and detaching from a window drive this view's own lifecycle state.
 */
package com.privobex.app.ui.main_activity.views.fluid.alerts

import app.alert.ui.AlertBound
import app.alert.ui.AlertItemView
import app.alerts.handlers.AlertsRepository
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.events.types.state.AlertsListChangeEvent
import com.privobex.app.events.types.state.WorkerServiceStatusChangeEvent
import com.privobex.app.support.alerts.Alert
import com.privobex.app.ui.main_activity.MainActivity
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.lifecycle.scope.ActivityLifecycleScreen

@SuppressLint("ViewConstructor")
class FluidAlertsListViewPip @JvmOverloads constructor(
    context: Context, attributes: AttributeSet? = null
): LinearLayout(context, attributes), ActivityLifecycleScreen, LifecycleOwner {

    /**
     * Held by the view itself so it can serve as its own LifecycleOwner. It is set to RESUMED on
     * attach and to DESTROYED on detach.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * Every handled event type triggers a full refresh from the repository rather than an
     * incremental change. Any other event is logged as unprocessed.
     */
    val eventReceiver: BaseSubscriber = object : BaseSubscriber(this) {
        override fun handle(event: Event) {
            when (event) {
                is WorkerServiceStatusChangeEvent -> {
                    refreshAlerts()
                }
                is AlertsListChangeEvent -> {
                    refreshAlerts()
                }
                is SettingsChangeEvent -> {
                    refreshAlerts()
                }
                else -> logUnprocessed(event)
            }

        }

        // Declares the event classes this receiver is registered for, each on QueueType.HIGH.
        override fun getSlots(): List<ClassReceiverSlot> = listOf(
            ClassReceiverSlot(WorkerServiceStatusChangeEvent::class, QueueType.HIGH),
            ClassReceiverSlot(AlertsListChangeEvent::class, QueueType.HIGH),
        )
    }

    fun subscribe() {
        eventReceiver.subscribe()
    }

    override fun release() {
        eventReceiver.unsubscribe()
    }

    fun refreshAlerts() {
        // runOnUiThread makes sure child views are changed on the UI thread whatever thread
        // delivered the event. It runs the block at once when already on that thread.
        activity.runOnUiThread {
            // Alerts whose listItem is null get no row. Removed rows are not detached here: they
            // are marked dismissed and asked to update their height.
            syncChildViews(
                items = AlertsRepository.alerts,
                filter = { alert: Alert -> alert.listItem != null },
                bind = { view: AlertBound, alert: Alert -> view.bindAlert(alert) },
                create = { alert: Alert ->
                    AlertItemView(context).apply {
                        alertId = alert.id
                        hwrLayout = AlertItemView.LayoutStyle.PIP
                        // Every alert row shows in picture-in-picture; nothing collapses them there
                        expanded = true
                        this.alert = alert
                    }
                },
                remove = { _: ViewGroup, view: View ->
                    val itemView = view as AlertItemView
                    itemView.dismissed = true
                    itemView.updateHeight()
                },
            )
        }
    }

    /**
     * Subscribing before the initial refresh means a change that lands right after the sync still
     * triggers another refresh.
     */
    override fun onScreenStart() {
        subscribe()
        refreshAlerts()
    }
    override fun onScreenStop() {
        release()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerIfActivityContext()
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dispose()
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    /**
     * Casts the context, so this view must be created with a MainActivity context. Any other
     * context throws ClassCastException on first use, for example in refreshAlerts.
     */
    override val activity: MainActivity
        get() = context as MainActivity

    override val lifecycle: LifecycleRegistry get() = lifecycleRegistry

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
