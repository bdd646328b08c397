/*
 * A text view that redraws on each voice command state change, leaving the drawing to an
 * ActionRunnable built with this view and 8 and run at once. Attaching and detaching register and
 * dispose the view with LifecycleScreenHelper. onScreenStart subscribes the inner receiver and
 * then redraws, and onScreenStop unsubscribes it through release. Redraws always go through
 * refreshOnUiThread, so ActionRunnable runs on the UI thread.
 */
package com.privobex.app.ui.main_activity.views.voice_command

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.dispatch.ActionRunnable
import com.privobex.app.events.types.voice.VoiceCommandStateChangeEvent
import com.privobex.app.ui.main_activity.MainActivity
import app.lifecycle.scope.ActivityLifecycleScreen
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType

class VoiceCommandTextParsedActionView @JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs), ActivityLifecycleScreen {
	
	companion object {
		const val INITIAL_VALUE = 0
	}
	
	val eventReceiver: BaseSubscriber = TextParsedActionEventReceiver()
	
	override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) = ActivityLifecycleScreen.LifecycleScreenHelper
			.dispatchLifecycleEvent(this, source, event)
	
	/**
	 * The cast throws ClassCastException when the view's context is not a MainActivity, and
	 * refreshOnUiThread depends on it.
	 */
	override val activity: MainActivity
		get() = context as MainActivity
	
	
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		ActivityLifecycleScreen.LifecycleScreenHelper.dispose(this)
	}
	
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		ActivityLifecycleScreen.LifecycleScreenHelper.registerIfActivityContext(this)
	}
	
	override fun onScreenStop() {
		release()
	}
	override fun release() {
		eventReceiver.unsubscribe()
	}
	
	override fun onScreenStart() {
		registerEventReceiver()
		// Redrawing after subscribing shows the state reached while stopped, and later changes
		// still arrive.
		refreshOnUiThread()
	}
	
	fun registerEventReceiver() {
		eventReceiver.subscribe()
	}
	
	fun refreshOnUiThread() {
		activity.runOnUiThread {
			updateUI()
		}
	}
	
	private fun updateUI() {
		// A fresh runnable is built and run synchronously on every redraw, and none is kept
		// between calls.
		ActionRunnable(this, 8).run()
	}
	
	/**
	 * Declared inner so that handle can reach the enclosing view's refreshOnUiThread.
	 */
	inner class TextParsedActionEventReceiver : BaseSubscriber() {
		override fun handle(event: Event) {
			when (event) {
				is VoiceCommandStateChangeEvent -> refreshOnUiThread()
				else -> BaseSubscriber.logUnprocessed(event)
			}
		}
		
		/**
		 * Subscribes only to VoiceCommandStateChangeEvent on the REALTIME queue; anything else
		 * reaching handle is logged as unprocessed.
		 */
		override fun getSlots(): List<ClassReceiverSlot> = listOf(
				ClassReceiverSlot(VoiceCommandStateChangeEvent::class, QueueType.REALTIME))
	}
}
