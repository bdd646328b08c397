/*
 * Tints an image view from activity.gpsStatusVis.color, repainting on GPS status changes and on
 * changes to the units setting. The private receiver's slots cover GpsStatusChangeEvent and one
 * SettingsReceiverSlot for each entry of watchedSettings, and both kinds of event lead to the same
 * updateStatus. updateStatus maps the color to green, yellow, red or gray on the UI thread.
 * onScreenStart subscribes and paints once, and onScreenStop unsubscribes through release.
 */
package com.privobex.app.ui.main_activity.views.fluid.widgets.service_status

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import app.lifecycle.scope.ActivityLifecycleScreen
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.events.types.location.GpsStatusChangeEvent
import com.privobex.app.service.statuses.FetcherStatusVis
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.general.SVUnits
import com.privobex.app.ui.main_activity.MainActivity
import kotlin.jvm.JvmOverloads

class FluidServiceStatusGpsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs), ActivityLifecycleScreen {
    
    val eventReceiver: BaseSubscriber = GpsStatusReceiver()

    init {
        imageTintMode = PorterDuff.Mode.MULTIPLY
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
            val tint = when (activity.gpsStatusVis.color) {
                FetcherStatusVis.Color.GREEN -> Color.GREEN
                FetcherStatusVis.Color.YELLOW -> Color.YELLOW
                FetcherStatusVis.Color.RED -> Color.RED
                FetcherStatusVis.Color.NONE -> Color.GRAY
            }

            // ColorStateList.valueOf gives a single color for every view state, so pressed or
            // disabled states keep the same tint.
            imageTintList = ColorStateList.valueOf(tint)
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

    private inner class GpsStatusReceiver : BaseSubscriber(this@FluidServiceStatusGpsView) {
        /**
         * This yields two slots at present: one for GpsStatusChangeEvent and one for the units
         * setting, both on the MEDIUM queue.
         */
        override fun getSlots(): List<ReceiverSlot> = listOf(
                ClassReceiverSlot(
                        GpsStatusChangeEvent::class,
                        QueueType.MEDIUM
                )
        ) + watchedSettings.map { SettingsReceiverSlot(it, QueueType.MEDIUM) }

        override fun handle(event: Event) {
            when (event) {
                is GpsStatusChangeEvent -> {
                    updateStatus()
                }
                is SettingsChangeEvent -> {
                    updateStatus()
                }
                else -> logUnprocessed(event)
            }
        }
    }

    companion object {
        // Settings whose changes trigger a status refresh
        private val watchedSettings: List<SVUnits>
            get() = listOf(AppSettings.general.units)
    }
}
