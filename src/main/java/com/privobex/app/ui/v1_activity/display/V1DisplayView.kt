/*
 * Shows or hides the whole display card by connection state. While attached inside a
 * V1ControlActivity it listens for connection-status changes on the HIGH queue. Each change
 * re-reads the manager's state on the UI thread, and only Connected keeps the card visible. Frame
 * contents are not read here.
 */
package com.privobex.app.ui.v1_activity.display

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import app.ble.V1ConnectionManager
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.radar.connection.ConnectionState
import com.privobex.app.R
import com.privobex.app.events.types.radar.V1ConnectionStatusChangeEvent
import com.privobex.app.ui.v1_activity.V1ControlActivity

class V1DisplayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CardView(context, attrs) {
    private val v1mgr get() = V1ConnectionManager.getInstance()

    val eventReceiver = object : BaseSubscriber(this) {
        override fun getSlots(): List<ReceiverSlot> {
            return listOf(
                ClassReceiverSlot(V1ConnectionStatusChangeEvent::class, QueueType.HIGH)
            )
        }

        override fun handle(it: Event) {
            when (it) {
                is V1ConnectionStatusChangeEvent -> {
                    refresh()
                }

                else -> logUnprocessed(it)
            }
        }
    }

    init {
        inflate(context, R.layout.view_v1_display, this)
    }

    private val activity get() = context as V1ControlActivity

    fun refresh() {
        this.activity.runOnUiThread {
            // GONE rather than INVISIBLE, so a hidden card takes no layout space; every state
            // other than Connected hides it.
            visibility = when (v1mgr.connectionState) {
                ConnectionState.Connected -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (context !is V1ControlActivity) {
            return
        }

        // Subscribing before the first refresh means a status change that arrives in between still
        // leads to a later repaint.
        eventReceiver.subscribe()
        refresh()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        eventReceiver.unsubscribe()
    }
}
