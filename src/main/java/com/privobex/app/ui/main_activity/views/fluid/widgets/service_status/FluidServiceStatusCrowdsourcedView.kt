/*
 * Colors an image view by activity.crowdsourcedFetcherStatusVis.color, mapping GREEN, YELLOW and
 * RED to the same platform colors and NONE to gray. A private receiver calls updateStatus for each
 * CrowdsourcedFetcherStatusChangeEvent, and updateStatus reads the current color from MainActivity
 * on the UI thread. The receiver is subscribed in onScreenStart just before the first paint and
 * unsubscribed in onScreenStop through release.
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
import com.privobex.app.events.types.crowdsourced.CrowdsourcedFetcherStatusChangeEvent
import com.privobex.app.service.statuses.FetcherStatusVis
import com.privobex.app.ui.main_activity.MainActivity
import kotlin.jvm.JvmOverloads

class FluidServiceStatusCrowdsourcedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs), ActivityLifecycleScreen {
    
    /**
     * The inner receiver keeps a reference to this view, which lets handle call updateStatus. The
     * same instance is subscribed and unsubscribed again on each screen start and stop.
     */
    val eventReceiver: BaseSubscriber = CrowdsourcedStatusReceiver()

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
            val tint = when (activity.crowdsourcedFetcherStatusVis.color) {
                FetcherStatusVis.Color.GREEN -> Color.GREEN
                FetcherStatusVis.Color.YELLOW -> Color.YELLOW
                FetcherStatusVis.Color.RED -> Color.RED
                // The when has no else branch, so adding a FetcherStatusVis.Color value breaks
                // compilation here until it is given a tint.
                FetcherStatusVis.Color.NONE -> Color.GRAY
            }

            imageTintList = ColorStateList.valueOf(tint)
        }
    }

    // region Lifecycle

    override fun onScreenStart() {
        stopListening()
        // The order matters: subscribing before painting means a change that lands after the
        // subscription still triggers another paint through handle.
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

    private inner class CrowdsourcedStatusReceiver : BaseSubscriber(this@FluidServiceStatusCrowdsourcedView) {
        override fun getSlots() = listOf(
                ClassReceiverSlot(
                        CrowdsourcedFetcherStatusChangeEvent::class,
                        QueueType.MEDIUM
                )
        )

        override fun handle(event: Event) {
            when (event) {
                is CrowdsourcedFetcherStatusChangeEvent -> {
                    // The event carries nothing that is used; updateStatus reads the color fresh
                    // from MainActivity.
                    updateStatus()
                }
                else -> logUnprocessed(event)
            }
        }
    }
}
