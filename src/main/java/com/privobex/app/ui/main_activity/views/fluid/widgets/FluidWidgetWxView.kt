/*
 * Shows a weather card inflated from a single fluid layout, following the same lifecycle pattern
 * as the risk score widget. An inner subscriber listens for WeatherAnnotationChangeEvent on the
 * HIGH queue; onScreenStart subscribes and then refreshes, and onScreenStop unsubscribes. Each
 * refresh runs a UiUpdateTask on the UI thread. Attaching to a window registers the view with the
 * lifecycle helper, and detaching disposes of it.
 */
package com.privobex.app.ui.main_activity.views.fluid.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.actions.UiUpdateTask
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.lifecycle.scope.ActivityLifecycleScreen
import com.privobex.app.R
import com.privobex.app.events.types.ui.WeatherAnnotationChangeEvent
import com.privobex.app.ui.main_activity.MainActivity

class FluidWidgetWxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs),
    ActivityLifecycleScreen {

    init {
        View.inflate(context, R.layout.view_widget_wx__fluid, this)
    }

    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * The class is inner so that handle can reach updateAnnotations on the card.
     */
    inner class WxEventReceiver : BaseSubscriber(this) {

        override fun getSlots(): List<ReceiverSlot> {
            val staticList = listOf<ReceiverSlot>(
                ClassReceiverSlot(WeatherAnnotationChangeEvent::class, QueueType.HIGH)
            )

            // Only a class slot is used here; no setting changes trigger a refresh.
            return staticList
        }

        override fun handle(event: Event) {
            when (event) {
                is WeatherAnnotationChangeEvent -> {
                    updateAnnotations()
                }
                else -> {
                    logUnprocessed(event)
                }
            }
        }
    }

    /**
     * Built once per view; subscription state is toggled by onScreenStart and release.
     */
    val eventReceiver: BaseSubscriber = WxEventReceiver()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) =
        ActivityLifecycleScreen.LifecycleScreenHelper.dispatchLifecycleEvent(this, source, event)

    override fun release() = eventReceiver.unsubscribe()

    fun resetReceiver() = eventReceiver.subscribe()

    override fun onScreenStart() {
        // Subscribing first ensures that an annotation change arriving before the initial refresh
        // still triggers another one.
        resetReceiver()

        updateAnnotations()
    }

    fun updateAnnotations() {
        // The task receives this view and the constant 4, and it always runs on the UI thread.
        activity.runOnUiThread(UiUpdateTask(this, 4))
    }

    override fun onScreenStop() = release()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Registration ties onStateChanged to the activity lifecycle so that screen start and stop
        // reach this view.
        ActivityLifecycleScreen.LifecycleScreenHelper.registerIfActivityContext(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        ActivityLifecycleScreen.LifecycleScreenHelper.dispose(this)
    }

    /**
     * The cast throws ClassCastException if the hosting context is not MainActivity.
     */
    override val activity get() = context as MainActivity

}
