/*
 * A text view that mirrors the speech heard so far, taking the text from the voice controller's
 * state whenever it is Listening. Attaching and detaching register and dispose the view with
 * LifecycleScreenHelper. onScreenStart subscribes the inner receiver and redraws at once, and
 * onScreenStop unsubscribes it. Each VoiceCommandStateChangeEvent sends a redraw to the UI thread,
 * which reads the activity view model's state.
 */
package com.privobex.app.ui.main_activity.views.voice_command

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.bugreport.VoiceController
import com.privobex.app.events.types.voice.VoiceCommandStateChangeEvent
import com.privobex.app.ui.main_activity.MainActivity
import app.lifecycle.scope.ActivityLifecycleScreen
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType

class VoiceCommandTextPartialResultView @JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs), ActivityLifecycleScreen {
	
	companion object {
		const val INITIAL_VALUE = 0
	}
	
	val eventReceiver: BaseSubscriber = TextPartialResultEventReceiver()
	
	override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) = ActivityLifecycleScreen.LifecycleScreenHelper
			.dispatchLifecycleEvent(this, source, event)
	
	override val activity: MainActivity
		get() = context as MainActivity
	
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		ActivityLifecycleScreen.LifecycleScreenHelper.registerIfActivityContext(this)
	}
	
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		ActivityLifecycleScreen.LifecycleScreenHelper.dispose(this)
	}
	
	override fun onScreenStart() {
		registerEventReceiver()
		// Subscribing before the first redraw shows the current state, and any change after start
		// still triggers a redraw.
		refreshOnUiThread()
	}
	
	override fun onScreenStop() {
		release()
	}
	
	override fun release() {
		eventReceiver.unsubscribe()
	}
	
	fun registerEventReceiver() {
		eventReceiver.subscribe()
	}
	
	fun refreshOnUiThread() {
		// runOnUiThread runs the block immediately when already on the UI thread and posts it
		// otherwise, so text is only set on the UI thread.
		activity.runOnUiThread {
			updateUI()
		}
	}
	
	/**
	 * The text heard so far; it stays while the heard command waits to run.
	 */
	private fun updateUI() {
		// The state is read once into a local val so the is check can smart-cast it before reading
		// text.
		val state = activity.viewModel.voiceController.state
		// For example, Listening with text "open" followed by a Pending state leaves "open" shown
		// until the next Listening state replaces it, because no other state clears the text.
		if (state is VoiceController.VoiceState.Listening) text = state.text
	}
	
	/**
	 * Declared inner so that handle can call the enclosing view's refreshOnUiThread.
	 */
	inner class TextPartialResultEventReceiver : BaseSubscriber() {
		override fun handle(event: Event) {
			when (event) {
				is VoiceCommandStateChangeEvent -> refreshOnUiThread()
				else -> BaseSubscriber.logUnprocessed(event)
			}
		}
		
		override fun getSlots(): List<ClassReceiverSlot> = listOf(
				ClassReceiverSlot(VoiceCommandStateChangeEvent::class, QueueType.REALTIME))
	}
}
