/*
 * An image that shows the voice command status. It shows a microphone unless the controller is
 * Pending; when Pending, it shows a close icon if the action is a timeout or unrecognized no-op,
 * and a check otherwise. Attaching and detaching register and dispose the view with
 * LifecycleScreenHelper. onScreenStart subscribes the inner receiver and redraws, while
 * onScreenStop unsubscribes it. Each VoiceCommandStateChangeEvent redraws on the UI thread from
 * the activity view model's state.
 */
package com.privobex.app.ui.main_activity.views.voice_command

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.bugreport.VoiceController
import com.privobex.app.R
import com.privobex.app.events.types.voice.VoiceCommandStateChangeEvent
import com.privobex.app.ui.main_activity.MainActivity
import app.lifecycle.scope.ActivityLifecycleScreen
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType

class VoiceCommandImageStatusView @JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs), ActivityLifecycleScreen {
	
	companion object {
		const val INITIAL_VALUE = 0
	}
	
	/**
	 * The last drawable set by updateUI; it is null until the first redraw, so that redraw always
	 * sets an image.
	 */
	var currentResource: Int? = null
	
	val eventReceiver: BaseSubscriber = ImageStatusEventReceiver()
	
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
		// Subscribing first and then redrawing shows the state reached while stopped, and a later
		// change still triggers a redraw.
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
		activity.runOnUiThread {
			updateUI()
		}
	}
	

	/**
	 * The microphone while listening, then whether the command was understood; the image is set
	 * only when it changes.
	 */
	private fun updateUI() {
		// The state is read once into a local val so the when can smart-cast it to Pending before
		// reading action.
		val state = activity.viewModel.voiceController.state
		val resource = when {
			state !is VoiceController.VoiceState.Pending -> R.drawable.ic_mic
			// For example, Pending with NOOP_TIMEOUT gives ic_close_white, while Pending with any
			// other action, including ones not listed here, gives ic_check_white.
			state.action == VoiceController.VoiceAction.NOOP_TIMEOUT ||
					state.action == VoiceController.VoiceAction.NOOP_UNRECOGNIZED -> R.drawable.ic_close_white
			else -> R.drawable.ic_check_white
		}
		// For example, two state changes in a row that both map to ic_mic call setImageResource
		// only for the first.
		if (resource != currentResource) {
			currentResource = resource
			setImageResource(resource)
		}
	}
	
	/**
	 * Declared inner so that handle can call the enclosing view's refreshOnUiThread.
	 */
	inner class ImageStatusEventReceiver : BaseSubscriber() {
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
