/*
 * A text view in MainActivity that reposts its text update whenever driver info or the showStreet
 * display setting changes, and once on screen start. onScreenStart subscribes and updates,
 * onScreenStop unsubscribes, and attach and detach register and dispose the view.
 */
package com.privobex.app.ui.main_activity.views.fluid.bottom_card

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.actions.UiUpdateTask
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import app.lifecycle.scope.ActivityLifecycleScreen
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.events.types.location.DriverInfoChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.MainActivity

class FluidStreetNameView @JvmOverloads constructor(
	ctx: Context,
	attrs: AttributeSet? = null
) : AppCompatTextView(ctx, attrs),
	ActivityLifecycleScreen {

	companion object {}

	val eventReceiver: BaseSubscriber = object : BaseSubscriber(this) {

		override fun handle(event: Event) {
			when (event) {
				is DriverInfoChangeEvent -> updateText()
				is SettingsChangeEvent -> updateText()
				else -> logUnprocessed(event)
			}
		}

		// One class slot for driver info plus one settings slot per entry in the list, all on
		// MEDIUM; adding a setting to the list adds another trigger for updateText.
		override fun getSlots(): List<ReceiverSlot> =
			listOf(
				ClassReceiverSlot(DriverInfoChangeEvent::class, QueueType.MEDIUM)
			) + AppSettings.display.run {
				listOf(
					showStreet
				)
			}.map {
				SettingsReceiverSlot(it, QueueType.MEDIUM)
			}
	}

	override fun release() {
		eventReceiver.unsubscribe()
	}

	fun subscribe() {
		eventReceiver.subscribe()
	}

	override fun onScreenStart() {
		subscribe()
		updateText()
	}

	/**
	 * runOnUiThread runs the task at once on the UI thread and posts it otherwise, so handle can
	 * call this from any thread.
	 */
	fun updateText() {
		activity.runOnUiThread(
			UiUpdateTask(this, 3)
		)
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

	/**
	 * Throws ClassCastException if the view sits in any context other than MainActivity.
	 */
	override val activity: MainActivity
		get() = context as MainActivity
}
