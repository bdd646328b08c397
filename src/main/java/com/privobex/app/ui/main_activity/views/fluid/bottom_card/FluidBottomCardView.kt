/*
 * A bottom-sheet card for MainActivity that inflates a small or full layout and keeps its content
 * and sheet position in step with the activity's view model. While the screen is started, its
 * subscriber triggers a UI-thread refresh on action-card or worker-status events and collapses the
 * sheet on close requests. Attaching sets its own lifecycle to RESUMED, adds the sheet callback,
 * restores the saved state and observes pending actions. Detaching moves the lifecycle to
 * DESTROYED and removes the callback.
 */
package com.privobex.app.ui.main_activity.views.fluid.bottom_card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.actions.ViewRefreshTask
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import listeners.ClickAction
import app.lifecycle.scope.ActivityLifecycleScreen
import app.support.isSmall
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.privobex.app.R
import com.privobex.app.events.types.state.WorkerServiceStatusChangeEvent
import com.privobex.app.events.types.ui.ActionCardExpectedStateChangeEvent
import com.privobex.app.events.types.ui.BottomCardCloseRequestEvent
import com.privobex.app.ui.main_activity.MainActivity

class FluidBottomCardView @JvmOverloads constructor(
	ctx: Context,
	attributeSet: AttributeSet? = null
) : CardView(ctx, attributeSet), ActivityLifecycleScreen, LifecycleOwner {

	/**
	 * Only attach (RESUMED) and detach (DESTROYED) move this state, so LiveData observers bound to
	 * this owner are active exactly while the view is attached.
	 */
	val lifecycleRegistry = LifecycleRegistry(this)

	/**
	 * Only event classes listed in the slots are delivered, each on its queue; anything else
	 * reaching handle is logged as unprocessed.
	 */
	val eventReceiver: BaseSubscriber = object : BaseSubscriber(BaseSubscriber.Companion) {
		override fun handle(event: Event) {
			when (event) {
				is ActionCardExpectedStateChangeEvent -> refreshOnUiThread()
				is BottomCardCloseRequestEvent -> behavior.state = BottomSheetBehavior.STATE_COLLAPSED
				is WorkerServiceStatusChangeEvent -> refreshOnUiThread()
				else -> logUnprocessed(event)
			}
		}

		// Close requests go on the REALTIME queue so a collapse is not held behind refreshes on
		// the HIGH queue.
		override fun getSlots() =
			listOf(
				ClassReceiverSlot(ActionCardExpectedStateChangeEvent::class, QueueType.HIGH),
				ClassReceiverSlot(BottomCardCloseRequestEvent::class, QueueType.REALTIME),
				ClassReceiverSlot(WorkerServiceStatusChangeEvent::class, QueueType.HIGH)
			)
	}

	init {

		val layoutId =
			if (attributeSet.isSmall) {
				R.layout.view_bottom_card__fluid_small
			} else {
				R.layout.view_bottom_card__fluid
			}

		// Passing this as root attaches the inflated children directly to the card.
		inflate(ctx, layoutId, this)

		setBackgroundResource(R.drawable.shape_bottom_card)

		setOnClickListener(ClickAction(this, 1))
	}

	private val sheetStateCallback =
		object : BottomSheetBehavior.BottomSheetCallback() {

			override fun onSlide(bottomSheet: View, slideOffset: Float) {
				// Every slide step writes the raw offset into the shared view-model value and
				// publishes it, so other views can follow the drag.
				val slide = activity.viewModel.bottomSheet
				slide.rightValue = slideOffset
				slide.publishMax()
			}

			override fun onStateChanged(bottomSheet: View, newState: Int) {
				val sheetState = activity.viewModel.bottomSheetState
				//Only the expanded and collapsed states are remembered
				if (newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_COLLAPSED) {
					sheetState.level = newState
				}
			}
		}

	/**
	 * Lazy because BottomSheetBehavior.from throws IllegalArgumentException unless the parent has
	 * already given this view CoordinatorLayout params holding a BottomSheetBehavior.
	 */
	val behavior: BottomSheetBehavior<FluidBottomCardView> by lazy {
		BottomSheetBehavior.from(this)
	}

	override fun release() {
		eventReceiver.unsubscribe()
	}

	fun subscribe() {
		eventReceiver.subscribe()
	}

	override fun onScreenStart() {
		subscribe()
		// Refreshing right after subscribing picks up changes that arrived while the screen was
		// stopped.
		refreshOnUiThread()
	}

	fun refreshOnUiThread() {
		activity
			.runOnUiThread(
				ViewRefreshTask(this, 4)
			)
	}

	override fun onScreenStop() {
		release()
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()

		// Any other context would make the activity cast fail, so all wiring below is skipped.
		if (context !is MainActivity) return

		// Must precede observe, since LiveData only delivers to owners at least STARTED.
		lifecycleRegistry.currentState = Lifecycle.State.RESUMED

		registerIfActivityContext()

		behavior.addBottomSheetCallback(sheetStateCallback)

		//Restore state
		behavior.state = activity.viewModel.bottomSheetState.level

		//Collapse when a pending action arrives while visible
		activity
			.viewModel
			.actions
			.lazyLiveData
			.value
			.observe(
				this,
				Observer {
					// A null value means no pending action, so the sheet is left as it is.
					if (it == null) return@Observer

					if (visibility == View.VISIBLE) {
						behavior.state = BottomSheetBehavior.STATE_COLLAPSED
					}
				}
			)
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()

		// DESTROYED makes LiveData drop the observer added on attach, so it does not outlive the
		// view.
		lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
		dispose()

		behavior.removeBottomSheetCallback(sheetStateCallback)
	}

	/**
	 * Throws ClassCastException outside MainActivity; onAttachedToWindow checks the context before
	 * relying on it.
	 */
	override val activity: MainActivity
		get() = context as MainActivity

	override val lifecycle: LifecycleRegistry
		get() = lifecycleRegistry
}
