/*
 * Card base view that is visible only while its manager's state is a FirmwareState. On attach it
 * subscribes its StatusEventReceiver and sets visibility once, and on detach it unsubscribes. The
 * receiver calls refreshOnUiThread for every event of the subclass's statusChangeEventClass.
 */
package quamemex

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import app.dedup.BaseSubscriber
import app.map.lifecycle.RadarDetectorManager
import com.privobex.app.events.types.radar.QuamemexStatusEvent
import kotlin.reflect.KClass

abstract class BaseStatusCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null
) : CardView(context, attrs) {
	/**
	 * The receiver is built on first use of eventReceiver, not while this base class is being
	 * constructed.
	 */
	private val receiverLazy = lazy {
		StatusEventReceiver(this)
	}

	/**
	 * Throws if the context is not a BaseQuamemexControlActivity.
	 */
	private val activity get() = context as BaseQuamemexControlActivity

	abstract val statusChangeEventClass: KClass<out QuamemexStatusEvent>
	abstract val mgr: RadarDetectorManager<*, *>

	val eventReceiver: BaseSubscriber get() = receiverLazy.value

	fun refreshOnUiThread() {
		activity.runOnUiThread {
			// The alerts card is shown only while the detector is connected, as the V1's is.
			visibility = if (mgr.state is RadarDetectorManager.ConnectionState.FirmwareState) VISIBLE else GONE
		}
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()

		// Outside that activity the card neither subscribes nor refreshes, since the activity
		// getter would throw.
		if (context !is BaseQuamemexControlActivity) {
			return
		}

		eventReceiver.subscribe()
		refreshOnUiThread()
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()

		eventReceiver.unsubscribe()
	}

	companion object {
		const val DEFAULT_STATE = 0
	}
}
