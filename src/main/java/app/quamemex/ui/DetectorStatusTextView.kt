/*
 * A text view showing the detector name followed by the stored connection's name; subclasses
 * supply both. While attached to a BaseQuamemexControlActivity, it subscribes its receiver and
 * refreshes. The receiver then calls refresh on each change, and detaching unsubscribes.
 */
package app.quamemex.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.dedup.BaseSubscriber
import quamemex.BaseQuamemexControlActivity
import com.privobex.app.settings.definitions.rd.BaseSVQuamemexStoredConnection

abstract class DetectorStatusTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    /**
     * The cast throws when the context is another type; onAttachedToWindow's guard prevents that
     * before refresh runs.
     */
    private fun getActivity() = context as BaseQuamemexControlActivity

    /**
     * Lazy, so the receiver, which reads sConnection for its slot, is built only on first use
     * rather than during construction.
     */
    val eventReceiver: BaseSubscriber by lazy { DetectorStatusEventReceiver(this) }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Outside that activity the view neither subscribes nor refreshes.
        if (context !is BaseQuamemexControlActivity) return
        eventReceiver.subscribe()
        refresh()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        eventReceiver.unsubscribe()
    }

    fun refresh() {
        // With no stored connection, the text ends in an empty name after the colon.
        getActivity().runOnUiThread { text = "$detectorName: ${sConnection.value?.name ?: ""}" }
    }

    abstract val sConnection: BaseSVQuamemexStoredConnection

    abstract val detectorName: String

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
