package com.privobex.app.ui.v1_activity.connection

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import com.privobex.app.events.types.radar.V1ConnectionStatusChangeEvent
import ble.V1Connection
import app.ble.V1ConnectionManager
import com.privobex.app.ui.v1_activity.V1ControlActivity

class V1ConnectionStatusTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    companion object {
        val INITIAL_STATE = 0

        fun updateStatusText(view: V1ConnectionStatusTextView) {
            // The when has no else, so every V1Connection.Status needs a label here and a new
            // status value will not compile until one is added.
            view.text = when (view.v1mgr.getStatus()) {
                V1Connection.Status.DISCONNECTED -> "Disconnected"

                V1Connection.Status.CONNECTING -> "Connecting"

                V1Connection.Status.CONNECTED -> "Connected"

                V1Connection.Status.CONNECTION_FAILED -> "Connection failed"

                V1Connection.Status.CONNECTION_LOST -> "Connection lost"

                V1Connection.Status.DISCONNECTING -> "Disconnecting"
            }
        }
    }

    private val activity: V1ControlActivity
        get() = context as V1ControlActivity

    private val v1mgr: V1ConnectionManager
        get() = V1ConnectionManager.getInstance()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The activity getter casts the context, so outside a V1ControlActivity nothing is
        // subscribed or refreshed.
        if (context !is V1ControlActivity) {
            return
        }

        eventReceiver.subscribe()

        refresh()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        eventReceiver.unsubscribe()
    }

    fun refresh() {
        // Posted to the UI thread because refresh is also called from event handling.
        activity.runOnUiThread { updateStatusText(this) }
    }

    val eventReceiver: BaseSubscriber = StatusEventReceiver()

    inner class StatusEventReceiver : BaseSubscriber(this@V1ConnectionStatusTextView) {
        override fun getSlots(): List<ReceiverSlot> {
            // Subscribes by event class, and the text is read back from the manager rather than
            // the event, so any status change triggers a full re-read.
            return listOf(ClassReceiverSlot(V1ConnectionStatusChangeEvent::class, QueueType.HIGH))
        }

        override fun handle(evt: Event) {
            if (evt is V1ConnectionStatusChangeEvent) {
                refresh()
            } else {
                logUnprocessed(evt)
            }
        }
    }
}
