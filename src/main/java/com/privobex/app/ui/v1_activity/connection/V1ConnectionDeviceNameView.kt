/*
 * Provides a text view that shows the name of the stored connection. On attach it subscribes to
 * changes of that setting and refreshes at once. Each change event re-reads the setting on the UI
 * thread. It unsubscribes on detach.
 */
package com.privobex.app.ui.v1_activity.connection

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.dedup.BaseSubscriber
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import com.privobex.app.events.types.SettingsChangeEvent
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.v1_activity.V1ControlActivity

class V1ConnectionDeviceNameView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    /**
     * This is registered only while the view is attached to a window.
     */
    val eventReceiver: BaseSubscriber = DeviceNameEventReceiver()

    private val activity: V1ControlActivity
        get() = context as V1ControlActivity

    companion object {}

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // refresh casts context to V1ControlActivity. Any other host, such as a layout preview,
        // skips both subscribing and refreshing.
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
        // Shows the name of the stored device
        activity.runOnUiThread {
            // With no stored connection the safe call yields null, and a TextView given null text
            // shows nothing.
            text = AppSettings.rd.v1StoredConnection.getValue(SettingsStore.getInstance())?.name
        }
    }

    inner class DeviceNameEventReceiver : BaseSubscriber(this@V1ConnectionDeviceNameView) {
        override fun getSlots(): List<ReceiverSlot> {
            // The slot watches the single stored-connection setting. Other settings do not refresh
            // this view.
            return listOf(SettingsReceiverSlot(AppSettings.rd.v1StoredConnection, QueueType.HIGH))
        }

        override fun handle(evt: Event) {
            if (evt is SettingsChangeEvent) {
                refresh()
            } else {
                // Events other than a settings change are only logged.
                logUnprocessed(evt)
            }
        }
    }
}
