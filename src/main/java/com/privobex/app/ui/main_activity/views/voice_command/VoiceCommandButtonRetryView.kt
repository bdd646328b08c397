/*
 * A button that submits a RetryVoiceCommandRequestEvent on each click and is enabled only while
 * the voice controller's state is Pending. Attaching to a window hands the view to
 * ActivityLifecycleScreen.LifecycleScreenHelper, and detaching disposes it. onScreenStart
 * subscribes the inner receiver and redraws at once, while onScreenStop unsubscribes it. While
 * subscribed, each VoiceCommandStateChangeEvent schedules a redraw on the UI thread, which reads
 * the state from the activity's view model.
 */
package com.privobex.app.ui.main_activity.views.voice_command

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.bugreport.VoiceController
import com.privobex.app.events.types.voice.RetryVoiceCommandRequestEvent
import com.privobex.app.events.types.voice.VoiceCommandStateChangeEvent
import com.privobex.app.ui.main_activity.MainActivity
import app.lifecycle.scope.ActivityLifecycleScreen
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType

class VoiceCommandButtonRetryView @JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null
) : AppCompatButton(context, attrs), ActivityLifecycleScreen {
	
	companion object {
		const val INITIAL_VALUE = 0
	}
	
	val eventReceiver: BaseSubscriber = ButtonRetryEventReceiver()
	
	override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) = ActivityLifecycleScreen.LifecycleScreenHelper
			.dispatchLifecycleEvent(this, source, event)
	
	/**
	 * The cast throws ClassCastException when the view's context is not a MainActivity, so every
	 * redraw needs the view to be inflated by that activity.
	 */
	override val activity: MainActivity
		get() = context as MainActivity
	
	init {
		setOnClickListener {
			RetryVoiceCommandRequestEvent().submit()
		}
	}
	
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		ActivityLifecycleScreen.LifecycleScreenHelper.registerIfActivityContext(this)
	}
	
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		ActivityLifecycleScreen.LifecycleScreenHelper.dispose(this)
	}
	
	fun registerEventReceiver() {
		eventReceiver.subscribe()
	}
	
	override fun onScreenStart() {
		// Subscribing before the first redraw means a change arriving right after start still
		// causes a redraw, and the immediate redraw shows any state reached while stopped.
		registerEventReceiver()
		refreshOnUiThread()
	}
	
	override fun onScreenStop() {
		release()
	}
	
	override fun release() {
		eventReceiver.unsubscribe()
	}
	
	fun refreshOnUiThread() {
		// runOnUiThread runs the block at once when already on the UI thread and posts it
		// otherwise, so events handled on another thread still change isEnabled on the UI thread.
		activity.runOnUiThread {
			updateUI()
		}
	}
	
	/**
	 * Listening again is possible only once a command was heard.
	 */
	private fun updateUI() {
		isEnabled = activity.viewModel.voiceController.state is VoiceController.VoiceState.Pending
	}
	
	/**
	 * Declared inner so that handle can call the enclosing view's refreshOnUiThread.
	 */
	inner class ButtonRetryEventReceiver : BaseSubscriber() {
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
