/*
 * A button that, when clicked, gets the connection manager's active writer and passes it the
 * shared settings store, then refreshes the hosting activity on success or shows an error dialog
 * on failure. Its enabled state mirrors the manager's exchanging flag. That state is recomputed on
 * attach and on every V1ExchangeStatusChangeEvent, which the inner subscriber receives only
 * between attach and detach. The logic lives in companion functions that take the view explicitly,
 * and every UI change is posted through the activity's runOnUiThread.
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
import app.support.AppUtils.logErrorWithCause
import app.settings.SettingsStore
import com.privobex.app.events.types.radar.V1ExchangeStatusChangeEvent
import com.privobex.app.ui.v1_activity.V1ControlActivity
import java.util.concurrent.CancellationException

class V1SettingsButtonPullView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
) : AppCompatButton(context, attrs) {
	
	private val v1mgr: V1ConnectionManager
		get() = V1ConnectionManager.getInstance()
	/**
	 * The cast throws if the view is hosted by any other context, so callers must check the
	 * context type first, as onAttachedToWindow does.
	 */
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
		// Both subscribing and refresh go through the casting activity getter, so under any other
		// host the view stays unsubscribed and keeps its default enabled state.
		if (context !is V1ControlActivity) return
		eventReceiver.subscribe()
		refresh()
	}
	
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		// Unsubscribing here stops status events from reaching a detached view.
		eventReceiver.unsubscribe()
	}
	
	private fun onEvent(event: Event) {
		when (event) {
			is V1ExchangeStatusChangeEvent -> refresh()
			else                           -> BaseSubscriber.logUnprocessed(event)
		}
	}
	
	private inner class EventReceiver : BaseSubscriber(this@V1SettingsButtonPullView) {
		override fun getSlots(): List<ReceiverSlot> = listOf(
			ClassReceiverSlot(V1ExchangeStatusChangeEvent::class, QueueType.REALTIME),
		)
		
		override fun handle(event: Event) = this@V1SettingsButtonPullView.onEvent(event)
	}
	
	val eventReceiver: BaseSubscriber = EventReceiver()
	
	companion object {
		/** The V1 control activity this view lives in. */
		fun activityOf(self: V1SettingsButtonPullView) = self.activity
		
		fun updateEnabled(self: V1SettingsButtonPullView) {
			self.isEnabled = !self.v1mgr.exchanging
		}
		
		fun onPressed(self: V1SettingsButtonPullView) {
			pullV1Config(self)
		}
		
		// Runs synchronously on the calling thread, which is the click thread. Both callbacks
		// re-read the exchanging flag because the button may have changed state during the write.
		fun pullV1Config(self: V1SettingsButtonPullView) {
			val v1mgr = self.v1mgr
			val successCallback = {
				self.activity.runOnUiThread {
					updateEnabled(self)
					self.activity.refreshAll()
				}
			}
			val failureCallback = { message: String ->
				self.activity.runOnUiThread {
					updateEnabled(self)
					Dialogs.errorDialog(
						activity = self.activity,
						message = message,
					)
				}
			}
			try {
				// Reads the current configuration from the connected V1
				val writer = v1mgr.activeWriter() ?: throw Exception("V1 isn't connected")
				writer.write(SettingsStore.getInstance())
				successCallback()
			} catch (e: CancellationException) {
				// Cancellation is rethrown rather than shown to the user as a failed pull.
				throw e
			} catch (e: Throwable) {
				logErrorWithCause("V1Manager", "Failed to pull V1 config", e)
				// If the exception has no message, the text ends in a trailing space: "Failed to
				// pull V1 config ".
				failureCallback("Failed to pull V1 config " + (e.message ?: ""))
			}
		}
	}
}
