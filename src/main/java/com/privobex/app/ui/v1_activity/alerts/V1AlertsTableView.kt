/*
 * Lists the entries of the connection manager's alert table, with one AlertRowView per entry,
 * inside a V1ControlActivity. While attached to a window, it subscribes to
 * V1AlertTableReceivedEvent on the REALTIME queue, and it refreshes once on attach. Each event
 * runs a refresh on the UI thread. A refresh keeps the existing rows when the count is unchanged
 * and rebinds every row to its alert.
 */
package com.privobex.app.ui.v1_activity.alerts

import app.alerts.view.AlertRowView
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import app.ble.V1ConnectionManager
import com.privobex.app.events.types.radar.V1AlertTableReceivedEvent
import com.privobex.app.ui.v1_activity.V1ControlActivity
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot

class V1AlertsTableView : LinearLayoutCompat {

    private val v1Manager get() = V1ConnectionManager.getInstance()
    private val activity get() = context as V1ControlActivity
    private val receiver = AlertsEventReceiver()

    val eventReceiver : BaseSubscriber get() = receiver

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null)
            : super(context, attrs)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Outside a V1ControlActivity the view never subscribes or refreshes, because the activity
        // getter would fail its cast.
        if (context !is V1ControlActivity) return

        receiver.subscribe()
        scheduleRefresh()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        receiver.unsubscribe()
    }

    private fun scheduleRefresh() {
        activity.runOnUiThread { refreshRows() }
    }

    private fun refreshRows() {
        val ch = v1Manager.alertTable
        val ln = ch.size

        // Row views are rebuilt only when the number of alerts changes
        if (ln != childCount) {
            removeAllViews()
            // Example: with 3 rows shown and 5 alerts, all 3 rows are removed and 5 new ones
            // added; with 5 rows and 5 alerts the rows are kept and only rebound.
            repeat(ln) { addView(AlertRowView(context)) }
        }

        for (i in ch.indices) {
            val child = getChildAt(i) as AlertRowView
            child.bindAlert(ch[i])
        }

    }

    private inner class AlertsEventReceiver : BaseSubscriber(this@V1AlertsTableView) {
        override fun handle(event: Event) {
            when(event) {
                is V1AlertTableReceivedEvent -> scheduleRefresh()
                else -> logUnprocessed(event)
            }

        }

        override fun getSlots() : List<ReceiverSlot> {
            return listOf(ClassReceiverSlot(V1AlertTableReceivedEvent::class, QueueType.REALTIME))
        }

    }
}
