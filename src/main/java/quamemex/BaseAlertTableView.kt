package quamemex

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import app.dedup.BaseSubscriber
import app.map.lifecycle.RadarDetectorManager
import com.privobex.app.events.types.radar.QuamemexStatusEvent
import kotlin.reflect.KClass

abstract class BaseAlertTableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {
	/**
	 * The receiver is built on first access, not while the view is constructed.
	 */
	private val receiverLazy = lazy {
		AlertTableEventReceiver(this)
	}

	/**
	 * Throws if the context is not a BaseQuamemexControlActivity.
	 */
	private val activity get() = context as BaseQuamemexControlActivity
	abstract val alertTableReceivedEventClass: KClass<out QuamemexStatusEvent>
	abstract val mgr: RadarDetectorManager<*, *>

	val eventReceiver: BaseSubscriber get() = receiverLazy.value

	fun refreshOnUiThread() {
		activity.runOnUiThread {
			// One row per alert of the detector's last table; rows are rebuilt only when the count
			// changes, as the V1's table does.
			val rows = mgr.alertRows
			if (rows.size != childCount) {
				removeAllViews()
				repeat(rows.size) { addView(QuamemexAlertRow(context)) }
			}
			rows.forEachIndexed { i, alert -> (getChildAt(i) as QuamemexAlertRow).showAlert(alert) }
		}
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()

		// Without the activity, the view neither subscribes nor refreshes, because refreshing
		// needs the activity cast.
		if (context !is BaseQuamemexControlActivity) {
			return
		}

		eventReceiver.subscribe()
		refreshOnUiThread()
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()

		// Pairs with the subscribe in onAttachedToWindow.
		eventReceiver.unsubscribe()
	}

	companion object {
		const val DEFAULT_STATE = 0
	}
}
