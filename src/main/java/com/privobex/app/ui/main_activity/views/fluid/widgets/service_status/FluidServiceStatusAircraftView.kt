/*
 * Tints an image view to match activity.aircraftFetcherStatusVis.color, turning the icon green,
 * yellow, red or gray. A private receiver listens for AircraftFetcherStatusChangeEvent and calls
 * updateStatus, which reads the current color from MainActivity and applies it on the UI thread.
 * onScreenStart subscribes the receiver and then paints once, and onScreenStop unsubscribes it
 * through release, so events repaint the icon only between those two calls.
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
import app.lifecycle.scope.ActivityLifecycleScreen
import com.privobex.app.events.types.aircraft.AircraftFetcherStatusChangeEvent
import com.privobex.app.service.statuses.FetcherStatusVis
import com.privobex.app.ui.main_activity.MainActivity
import kotlin.jvm.JvmOverloads

class FluidServiceStatusAircraftView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs), ActivityLifecycleScreen {
    
    val eventReceiver: BaseSubscriber = AircraftStatusReceiver()

    init {
        // MULTIPLY multiplies each image pixel by the tint, so a white pixel becomes exactly the
        // tint color (white times GREEN gives pure green) and black pixels stay black.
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
            val tint = when (activity.aircraftFetcherStatusVis.color) {
                FetcherStatusVis.Color.GREEN -> Color.GREEN
                FetcherStatusVis.Color.YELLOW -> Color.YELLOW
                FetcherStatusVis.Color.RED -> Color.RED
                FetcherStatusVis.Color.NONE -> Color.GRAY
            }

            imageTintList = ColorStateList.valueOf(tint)
        }
    }

    // region Lifecycle

    override fun onScreenStart() {
        // Subscribing comes first, so a change raised after subscription reaches handle, while
        // updateStatus paints the state as it stands at start.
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

    private inner class AircraftStatusReceiver : BaseSubscriber(this@FluidServiceStatusAircraftView) {
        override fun getSlots() = listOf(
                ClassReceiverSlot(
                        AircraftFetcherStatusChangeEvent::class,
                        QueueType.MEDIUM
                )
        )

        override fun handle(event: Event) {
            when (event) {
                is AircraftFetcherStatusChangeEvent -> {
                    // Only the event type matters; the new color is read back from MainActivity,
                    // not taken from the event.
                    updateStatus()
                }
                else -> logUnprocessed(event)
            }
        }
    }
}
