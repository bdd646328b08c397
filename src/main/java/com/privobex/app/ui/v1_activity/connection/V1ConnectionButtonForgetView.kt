/*
 * Provides a button that forgets the stored connection. A click clears the stored-connection
 * setting and disconnects any live connection. While attached, the button subscribes to changes of
 * that same setting and re-reads it, so it is enabled only while a connection is stored.
 * Subscription starts on attach and ends on detach.
 */
package com.privobex.app.ui.v1_activity.connection

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import app.ble.V1ConnectionManager
import app.dedup.BaseSubscriber
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import com.privobex.app.events.types.SettingsChangeEvent
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.v1_activity.V1ControlActivity

class V1ConnectionButtonForgetView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    init {
        setOnClickListener { forgetConnection(this) }
    }

    private val activity: V1ControlActivity
        get() = context as V1ControlActivity

    companion object {
        fun forgetConnection(view: V1ConnectionButtonForgetView) {

            // The stored value is cleared before disconnecting, so it is removed even when no
            // connection object exists.
            AppSettings.rd.v1StoredConnection.putValue(SettingsStore.getInstance(), null)

            // When nothing is connected, connection is null and only the stored setting is
            // cleared.
            val conn = view.v1mgr.connection
            if (conn != null) {
                conn.disconnect()
            }
        }
    }

    /**
     * The singleton is fetched on each access instead of being held by the view.
     */
    private val v1mgr: V1ConnectionManager
        get() = V1ConnectionManager.getInstance()

    fun refresh() {
        // The button is only usable while a connection is stored
        activity.runOnUiThread {
            isEnabled = AppSettings.rd.v1StoredConnection.getValue(SettingsStore.getInstance()) != null
        }
    }

    override fun onAttachedToWindow() {

        super.onAttachedToWindow()

        // Outside a V1ControlActivity, such as a layout preview, the view neither subscribes nor
        // refreshes, because refresh casts context to V1ControlActivity and would throw.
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

    /**
     * The subscriber is built with the view but receives events only between subscribe in
     * onAttachedToWindow and unsubscribe in onDetachedFromWindow.
     */
    val eventReceiver: BaseSubscriber = ForgetEventReceiver()

    inner class ForgetEventReceiver : BaseSubscriber(this@V1ConnectionButtonForgetView) {
        override fun getSlots(): List<ReceiverSlot> {
            return listOf(SettingsReceiverSlot(AppSettings.rd.v1StoredConnection, QueueType.HIGH))
        }

        override fun handle(evt: Event) {
            if (evt is SettingsChangeEvent) {
                refresh()
            } else {
                logUnprocessed(evt)
            }
        }
    }
}
