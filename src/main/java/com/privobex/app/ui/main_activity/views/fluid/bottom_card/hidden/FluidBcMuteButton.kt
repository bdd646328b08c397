/*
 * An image button whose state follows worker service status and alert list changes. A click goes
 * to MiscClickListener with code 2, and a long click goes to MuteButtonLongClickListener.
 * Attaching registers the button with the lifecycle helper, screen start subscribes to both event
 * classes on the HIGH queue and runs an update, and either event reruns that update. The update
 * posts task code 4 to UiTaskRunnable on the UI thread. Screen stop unsubscribes, and detaching
 * disposes the registration.
 */
package com.privobex.app.ui.main_activity.views.fluid.bottom_card.hidden

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.privobex.app.events.types.state.AlertsListChangeEvent
import com.privobex.app.events.types.state.WorkerServiceStatusChangeEvent
import com.privobex.app.ui.main_activity.MainActivity
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.lifecycle.scope.ActivityLifecycleScreen
import bottomcard.MuteButtonLongClickListener
import app.settings.prefs.UiTaskRunnable
import app.ui.profilecontrol.MiscClickListener

class FluidBcMuteButton @JvmOverloads constructor(context: Context, val attrs: AttributeSet?) : AppCompatImageButton(context, attrs), ActivityLifecycleScreen {
	/**
	 * The button must be inflated with a MainActivity context, or this cast throws.
	 */
	override val activity get() = context as MainActivity
	
	init {
		setOnClickListener(MiscClickListener(this, 2))
		setOnLongClickListener(MuteButtonLongClickListener(this))
	}
	
	val eventReceiver = object : BaseSubscriber(this) {
		override fun handle(event: Event) {
			when (event) {
				is WorkerServiceStatusChangeEvent -> updateMuteState()
				is AlertsListChangeEvent -> updateMuteState()
				else -> logUnprocessed(event)
			}
		}
		
		// Slots are keyed by event class rather than by a setting, so every event of either type
		// triggers an update.
		override fun getSlots(): List<ClassReceiverSlot> {
			return listOf(
				ClassReceiverSlot(WorkerServiceStatusChangeEvent::class, QueueType.HIGH),
				ClassReceiverSlot(AlertsListChangeEvent::class, QueueType.HIGH)
			)
		}
	}
	
	override fun release() {
		eventReceiver.unsubscribe()
	}
	
	/**
	 * The receiver subscribes before the initial update, so no event that arrives between the two
	 * is missed.
	 */
	override fun onScreenStart() {
		refreshEvents()
		updateMuteState()
	}
	
	override fun onScreenStop() {
		release()
	}
	
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		ActivityLifecycleScreen.LifecycleScreenHelper.registerIfActivityContext(this)
	}
	
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		ActivityLifecycleScreen.LifecycleScreenHelper.dispose(this)
	}
	
	fun refreshEvents() {
		eventReceiver.subscribe()
	}
	
	fun updateMuteState() {
		activity.runOnUiThread(UiTaskRunnable(this, UI_TASK_UPDATE_VIEW_VISIBILITY))
	}
	
	companion object {
		private const val UI_TASK_UPDATE_VIEW_VISIBILITY = 4
	}
}
