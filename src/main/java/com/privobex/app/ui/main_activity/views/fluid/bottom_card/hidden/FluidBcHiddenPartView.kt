/*
 * A vertical layout that inflates the hidden part of the bottom card and ties its refreshes to the
 * activity screen lifecycle. Attaching to a window registers it with LifecycleScreenHelper, and
 * detaching disposes that registration. Screen start subscribes the receiver to the profile ids
 * setting and runs an update, and screen stop unsubscribes it. Every settings change from that
 * slot runs the same update, which passes task code 3 to UiTaskRunner on the UI thread.
 */
package com.privobex.app.ui.main_activity.views.fluid.bottom_card.hidden

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import com.privobex.app.R
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.MainActivity
import app.dedup.BaseSubscriber
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import app.lifecycle.scope.ActivityLifecycleScreen
import app.tasks2.UiTaskRunner

class FluidBcHiddenPartView: LinearLayoutCompat, ActivityLifecycleScreen {
	/**
	 * The view must be inflated with a MainActivity context, or this cast throws whenever activity
	 * is read.
	 */
	override val activity get() = context as MainActivity
	
	@JvmOverloads
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
	
	var visible = false
	
	init {
		inflate(context, R.layout.view_bottom_card_hidden__fluid, this)
		orientation = VERTICAL
	}
	
	val eventReceiver = object : BaseSubscriber(this) {
		override fun handle(event: Event) {
			when (event) {
				is SettingsChangeEvent -> updateUi()
				else -> logUnprocessed(event)
			}
		}
		
		// Listens to changes of the profile ids setting
		override fun getSlots(): List<ReceiverSlot> {
			return listOf(AppSettings.profiles.profilesIds).map { profile -> SettingsReceiverSlot(sv = profile, queue = QueueType.MEDIUM) }
		}
	}
	
	override fun release() {
		eventReceiver.unsubscribe()
	}
	
	/**
	 * The subscription comes before the first update, so a change that lands just after the update
	 * still triggers another one.
	 */
	override fun onScreenStart() {
		refreshSettings()
		updateUi()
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
	
	fun refreshSettings() {
		eventReceiver.subscribe()
	}
	
	/**
	 * runOnUiThread runs the task at once when called on the UI thread and otherwise posts it, so
	 * events from other threads reach the view safely.
	 */
	fun updateUi() {
		activity.runOnUiThread(UiTaskRunner(this, UI_TASK_UPDATE_VIEW_VISIBILITY))
	}
	
	companion object Companion {
		const val UI_TASK_UPDATE_VIEW_VISIBILITY: Int  = 3
	}
}
