/*
 * Text view that shows a radar detector's status and refreshes itself when the subclass's status
 * event arrives. Attaching to a BaseQuamemexControlActivity subscribes the receiver and refreshes
 * once, and detaching unsubscribes. Subclasses supply the manager and the event class.
 */
package app.quamemex.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.alerts.handlers.DispatchRunnable
import app.dedup.BaseSubscriber
import app.map.lifecycle.RadarDetectorManager
import com.privobex.app.events.types.radar.QuamemexStatusEvent
import quamemex.BaseQuamemexControlActivity
import kotlin.reflect.KClass

abstract class QuamemexStatusView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
) : AppCompatTextView(context, attributes) {

    private val eventReceiverLazy = lazy { StatusEventReceiver(this) }
    private val activity
        /**
         * The cast throws if the context is not a BaseQuamemexControlActivity; onAttachedToWindow
         * checks this before it calls refreshStatus.
         */
        inline get() = context as BaseQuamemexControlActivity

    abstract val mgr: RadarDetectorManager<*, *>
    abstract val statusChangeEventClass: KClass<out QuamemexStatusEvent>
    val eventReceiver: BaseSubscriber by eventReceiverLazy

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (context !is BaseQuamemexControlActivity) return
        eventReceiver.subscribe()
        refreshStatus()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        eventReceiver.unsubscribe()
    }

    fun refreshStatus() {
        // Posts the refresh to the UI thread, so callers off the main thread can use it.
        activity.runOnUiThread(DispatchRunnable(this, 2))
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
