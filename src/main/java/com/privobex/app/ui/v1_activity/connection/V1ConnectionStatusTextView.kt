/*
 * Provides a text view that shows the connection state as a label. On attach it subscribes to
 * connection-status change events by class and sets the text at once. Each event triggers a fresh
 * read of the state from the connection manager. It unsubscribes on detach.
 */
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
import app.radar.connection.ConnectionState
import app.ble.V1ConnectionManager
import com.privobex.app.ui.v1_activity.V1ControlActivity

class V1ConnectionStatusTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    companion object {
        val INITIAL_STATE = 0

        /**
         * The label comes from the manager's current state, not from the event's contents. Any
         * status event therefore just causes a re-read.
         */
        fun updateStatusText(view: V1ConnectionStatusTextView) {
            // The when has no else, so every ConnectionState needs a label here and a new
            // status value will not compile until one is added.
            view.text = when (view.v1mgr.getConnectionState()) {
                ConnectionState.Disconnected -> "Disconnected"

                ConnectionState.Connecting -> "Connecting"

                ConnectionState.Connected -> "Connected"

                ConnectionState.Failed -> "Connection failed"

                ConnectionState.Lost -> "Connection lost"

                ConnectionState.Disconnecting -> "Disconnecting"
            }
        }
    }

    private val activity: V1ControlActivity
        get() = context as V1ControlActivity

    private val v1mgr: V1ConnectionManager
        get() = V1ConnectionManager.getInstance()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Without this guard, refresh would cast a non-V1ControlActivity context and throw. Such
        // hosts get no subscription and keep their initial text.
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
        // runOnUiThread sets the text on the UI thread whichever thread delivers the event.
        activity.runOnUiThread { updateStatusText(this) }
    }

    val eventReceiver: BaseSubscriber = StatusEventReceiver()

    inner class StatusEventReceiver : BaseSubscriber(this@V1ConnectionStatusTextView) {
        override fun getSlots(): List<ReceiverSlot> {
            // Unlike the settings-based views, this slot matches events by their class.
            return listOf(ClassReceiverSlot(V1ConnectionStatusChangeEvent::class, QueueType.HIGH))
        }

        override fun handle(evt: Event) {
            if (evt is V1ConnectionStatusChangeEvent) {
                refresh()
            } else {
                // Events that are not V1ConnectionStatusChangeEvent are only logged.
                logUnprocessed(evt)
            }
        }
    }
}
