/*
 * Shows a tinted icon for activity.bluetoothStatusVis.color and hides it when that color is NONE.
 * updateStatus posts two UI-thread blocks: the first sets visibility and the second maps the color
 * to a tint, and each reads bluetoothStatusVis.color on its own. A private receiver calls
 * updateStatus on each BluetoothVisChangeEvent. onScreenStart subscribes it and paints once, and
 * onScreenStop unsubscribes it through release.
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
import com.privobex.app.events.types.state.BluetoothVisChangeEvent
import com.privobex.app.service.statuses.FetcherStatusVis
import com.privobex.app.ui.main_activity.MainActivity
import kotlin.jvm.JvmOverloads

class FluidServiceStatusBluetoothView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs), ActivityLifecycleScreen {
    
    val eventReceiver: BaseSubscriber = BluetoothStatusReceiver()

    init {
        // The drawable is multiplied by the tint, so its white parts take the status color and its
        // dark parts stay dark.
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
    
    override fun onScreenStart() {
        stopListening()
        updateStatus()
    }

    override fun onScreenStop() {
        release()
    }

    fun updateStatus() {
        // runOnUiThread runs the block at once on the UI thread and posts it otherwise, so
        // updateStatus may be called from handle whatever thread delivers the event.
        activity.runOnUiThread {
            if (activity.bluetoothStatusVis.color != FetcherStatusVis.Color.NONE) {
                this.visibility = VISIBLE
            } else {
                // INVISIBLE, unlike GONE, keeps the icon's space in the layout, so neighbouring
                // views do not shift when the Bluetooth color becomes NONE.
                this.visibility = INVISIBLE
            }
        }

        activity.runOnUiThread {
            val tint = when (activity.bluetoothStatusVis.color) {
                FetcherStatusVis.Color.GREEN -> Color.GREEN
                FetcherStatusVis.Color.YELLOW -> Color.YELLOW
                FetcherStatusVis.Color.RED -> Color.RED
                // NONE still sets a gray tint even though the first block has hidden the icon. The
                // when has no else, so a new FetcherStatusVis.Color value must get a tint here
                // before the code compiles.
                FetcherStatusVis.Color.NONE -> Color.GRAY
            }
            this.imageTintList = ColorStateList.valueOf(tint)
        }
    }

    fun stopListening() {
        this.eventReceiver.subscribe()
    }

    // region Lifecycle

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        
        registerIfActivityContext()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        
        dispose()
    }

    // endregion Lifecycle

    private inner class BluetoothStatusReceiver : BaseSubscriber(this@FluidServiceStatusBluetoothView) {
        override fun getSlots() = listOf(
            ClassReceiverSlot(
                BluetoothVisChangeEvent::class,
                QueueType.MEDIUM
            )
        )

        override fun handle(event: Event) {
            when (event) {
                is BluetoothVisChangeEvent -> {
                    // Updates the status
                    updateStatus()
                }
                else -> logUnprocessed(event)
            }
        }
    }
}
