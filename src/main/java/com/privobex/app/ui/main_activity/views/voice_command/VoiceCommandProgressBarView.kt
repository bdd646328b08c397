/*
 * A progress bar that redraws whenever the voice command state changes, leaving the redraw to a
 * ViewUpdateTask built with this view and 3 and run at once. Attaching and detaching register and
 * dispose the view with LifecycleScreenHelper. onScreenStart subscribes the inner receiver and
 * redraws, and onScreenStop unsubscribes it, so the receiver is subscribed only between those two
 * calls.
 */
package com.privobex.app.ui.main_activity.views.voice_command

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.radar.connection.ViewUpdateTask
import com.privobex.app.events.types.voice.VoiceCommandStateChangeEvent
import com.privobex.app.ui.main_activity.MainActivity
import app.lifecycle.scope.ActivityLifecycleScreen
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType

class VoiceCommandProgressBarView @JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null
) : ProgressBar(context, attrs), ActivityLifecycleScreen {
	
	companion object {
		const val INITIAL_VALUE = 0
	}
	
	val eventReceiver: BaseSubscriber = ProgressBarEventReceiver()
	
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
	
	fun registerEventReceiver() {
		eventReceiver.subscribe()
	}
	
	override fun onScreenStart() {
		registerEventReceiver()
		// The redraw comes after subscribing, so the bar reflects the current state even though
		// changes made while stopped were not received.
		refreshOnUiThread()
	}
	
	override fun onScreenStop() {
		release()
	}
	
	override fun release() {
		eventReceiver.unsubscribe()
	}
	
	fun refreshOnUiThread() {
		activity.runOnUiThread {
			// Because the task is built and run inside this block, whatever it does to the bar
			// happens on the UI thread.
			updateUI()
		}
	}
	
	private fun updateUI() {
		// A new task is built on every redraw, and none is kept between calls.
		ViewUpdateTask(this, 3).run()
	}
	
	inner class ProgressBarEventReceiver : BaseSubscriber() {
		override fun handle(event: Event) {
			when (event) {
				is VoiceCommandStateChangeEvent -> refreshOnUiThread()
				else -> BaseSubscriber.logUnprocessed(event)
			}
		}
		
		/**
		 * The only slot is VoiceCommandStateChangeEvent on the REALTIME queue; handle logs any
		 * other event as unprocessed.
		 */
		override fun getSlots(): List<ClassReceiverSlot> = listOf(
				ClassReceiverSlot(VoiceCommandStateChangeEvent::class, QueueType.REALTIME))
	}
}
