package com.privobex.app.ui.main_activity.views.fluid.start_screen

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dispatch.ActionRunnable
import app.lifecycle.scope.ActivityLifecycleScreen
import com.privobex.app.events.types.state.WorkerServiceStatusChangeEvent
import com.privobex.app.ui.main_activity.MainActivity

/**
 * The start screen: the scrolling list of status rows shown while the worker service is stopped.
 * It hides itself once the service runs (ActionRunnable kind 7).
 */
class FluidStartScreenView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ScrollView(context, attrs), ActivityLifecycleScreen {

    override val activity: MainActivity
        get() = context as MainActivity

    val eventReceiver: BaseSubscriber = object : BaseSubscriber(this) {
        override fun getSlots() = listOf(
            ClassReceiverSlot(WorkerServiceStatusChangeEvent::class, QueueType.REALTIME)
        )

        override fun handle(event: Event) {
            when (event) {
                is WorkerServiceStatusChangeEvent -> updateVisibility()
                else -> logUnprocessed(event)
            }
        }
    }

    override fun release() {
        eventReceiver.unsubscribe()
    }

    /**
     * Subscribes before the first refresh, so a start or stop in between is not missed.
     */
    override fun onScreenStart() {
        eventReceiver.subscribe()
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

    fun updateVisibility() {
        activity.runOnUiThread(ActionRunnable(this, 7))
    }
}
