/*
 * A card that is visible only while the worker service is not running, and that asks MainActivity
 * to toggle the service when tapped. The init block inflates the card's layout and sets the click
 * handler. updateStatus picks GONE or VISIBLE from activity.isWorkerServiceRunning on the UI
 * thread. A private receiver repaints on WorkerServiceStatusChangeEvent between onScreenStart,
 * which subscribes it and paints once, and onScreenStop, which unsubscribes it.
 */
package com.privobex.app.ui.main_activity.views.fluid.widgets.service_status

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.lifecycle.scope.ActivityLifecycleScreen
import com.privobex.app.R
import com.privobex.app.events.types.state.WorkerServiceStatusChangeEvent
import com.privobex.app.ui.main_activity.MainActivity
import kotlin.jvm.JvmOverloads

class FluidWidgetServiceStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : CardView(context, attrs), ActivityLifecycleScreen {

    val eventReceiver: BaseSubscriber = WidgetStatusReceiver()

    init {
        // Passing this as the root attaches the inflated views as children of the card.
        View.inflate(context, R.layout.view_widget_service_status__fluid, this)

        // A tap does not change visibility itself; that happens only in updateStatus. The cast
        // fails in the same way as in activity if the context is not a MainActivity.
        setOnClickListener { view ->
            (view.context as MainActivity).toggleWorkerService()
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        ActivityLifecycleScreen.LifecycleScreenHelper.dispatchLifecycleEvent(this, source, event)
    }

    override fun release() {
        eventReceiver.unsubscribe()
    }

    override val activity: MainActivity
        get() = context as MainActivity

    fun stopListening() {
        this.eventReceiver.subscribe()
    }

    fun updateStatus() {
        activity.runOnUiThread {
            // GONE removes the card from the layout altogether, so the space it took is freed
            // while the service runs.
            visibility = if (activity.isWorkerServiceRunning) View.GONE else View.VISIBLE
        }
    }

    // region Lifecycle

    override fun onScreenStart() {
        stopListening()
        updateStatus()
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

    // endregion Lifecycle

    private inner class WidgetStatusReceiver : BaseSubscriber(this@FluidWidgetServiceStatusView) {
        override fun getSlots() = listOf(
                ClassReceiverSlot(
                        WorkerServiceStatusChangeEvent::class,
                        QueueType.MEDIUM
                )
        )

        override fun handle(event: Event) {
            when (event) {
                is WorkerServiceStatusChangeEvent -> {
                    updateStatus()
                }
                else -> logUnprocessed(event)
            }
        }
    }
}
