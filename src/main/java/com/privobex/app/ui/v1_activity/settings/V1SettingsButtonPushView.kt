/*
 * A button that starts a data exchange through the connection manager when clicked, and is enabled
 * only while the manager is not exchanging. Like its pull counterpart, it subscribes to
 * V1ExchangeStatusChangeEvent on attach, unsubscribes on detach, and re-evaluates its enabled
 * state on each event. On success the exchange only refreshes the enabled state. On error it opens
 * a bug-report dialog carrying the error text.
 */
package com.privobex.app.ui.v1_activity.settings

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import app.ble.V1ConnectionManager
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import com.privobex.app.events.types.radar.V1ExchangeStatusChangeEvent
import com.privobex.app.ui.v1_activity.V1ControlActivity

class V1SettingsButtonPushView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
) : AppCompatButton(context, attrs) {
	
	private val v1mgr: V1ConnectionManager
		get() = V1ConnectionManager.getInstance()
	private val activity: V1ControlActivity
		get() = context as V1ControlActivity
	
	init {
		setOnClickListener { onPressed(this) }
	}
	
	fun refresh() {
		activity.runOnUiThread { updateEnabled(this) }
	}
	
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		// Without this guard, the activity getter's cast would throw when the view is hosted
		// outside V1ControlActivity.
		if (context !is V1ControlActivity) return
		eventReceiver.subscribe()
		refresh()
	}
	
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		eventReceiver.unsubscribe()
	}
	
	private fun onEvent(event: Event) {
		when (event) {
			is V1ExchangeStatusChangeEvent -> refresh()
			else                           -> BaseSubscriber.logUnprocessed(event)
		}
	}
	
	private inner class EventReceiver : BaseSubscriber(this@V1SettingsButtonPushView) {
		override fun getSlots(): List<ReceiverSlot> = listOf(
			ClassReceiverSlot(V1ExchangeStatusChangeEvent::class, QueueType.REALTIME),
		)
		
		override fun handle(event: Event) = this@V1SettingsButtonPushView.onEvent(event)
	}
	
	val eventReceiver: BaseSubscriber = EventReceiver()
	
	companion object {
		fun updateEnabled(self: V1SettingsButtonPushView) {
			// The flag is read fresh on every call, so the button follows each exchange status
			// change instead of a cached value.
			self.isEnabled = !self.v1mgr.exchanging
		}
		
		fun onPressed(self: V1SettingsButtonPushView) {
			pushV1Config(self)
		}
		
		fun pushV1Config(self: V1SettingsButtonPushView) {
			// Each callback posts its work through runOnUiThread, so the view and the dialog are
			// only touched on the UI thread, whichever thread exchangeData calls back on.
			self.v1mgr.exchangeData(
				/* onSuccess = */ {
					self.activity.runOnUiThread { runStatus(self) }
				},
				/* onError = */ { error: String ->
					self.activity.runOnUiThread { reportBug(self, error) }
				},
			)
		}
		
		// Unlike the pull path, success does not refresh the activity's other views.
		fun runStatus(self: V1SettingsButtonPushView) {
			updateEnabled(self)
		}
		
		fun reportBug(self: V1SettingsButtonPushView, error: String) {
			Dialogs.reportAndShareBug(self.activity, error)
		}
	}
}
