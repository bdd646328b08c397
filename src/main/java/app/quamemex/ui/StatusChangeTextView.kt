/*
 * A text view showing the name of a radar detector manager's status; subclasses supply the manager
 * and the event class. Attaching inside a BaseQuamemexControlActivity subscribes a
 * StatusChangeEventReceiver and refreshes. Each matching event refreshes again, and detaching
 * unsubscribes.
 */
package app.quamemex.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.dedup.BaseSubscriber
import app.map.lifecycle.RadarDetectorManager
import quamemex.BaseQuamemexControlActivity
import com.privobex.app.events.types.radar.QuamemexStatusEvent
import kotlin.reflect.KClass

abstract class StatusChangeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private fun getActivity() = context as BaseQuamemexControlActivity

    /**
     * Lazy, so statusChangeEventClass, used for the slot, is read only after subclass construction
     * has finished.
     */
    val eventReceiver: BaseSubscriber by lazy { StatusChangeEventReceiver(this) }

    /**
     * Also serves as the receiver's slot filter and its match test.
     */
    abstract val statusChangeEventClass: KClass<out QuamemexStatusEvent>

    abstract val mgr: RadarDetectorManager<*, *>

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Other hosts skip subscribing, which keeps refresh's cast from throwing.
        if (context !is BaseQuamemexControlActivity) return
        eventReceiver.subscribe()
        refresh()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        eventReceiver.unsubscribe()
    }

    fun refresh() {
        // Reads the status when the posted block runs, not when refresh is called.
        getActivity().runOnUiThread { text = mgr.status.name }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
