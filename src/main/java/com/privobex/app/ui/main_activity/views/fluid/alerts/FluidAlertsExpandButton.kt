/*
 * Shows how many alerts are hidden as a two-number label, re-rendering it whenever hiddenCount is
 * assigned, an alerts list change event arrives, or the expand controller publishes a state. Like
 * the card, it holds its own lifecycle registry, destroyed with the activity and set to RESUMED on
 * attach, and the expand state observer is bound to it. Events are subscribed in onScreenStart and
 * released in onScreenStop.
 */
package com.privobex.app.ui.main_activity.views.fluid.alerts

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.lifecycle.scope.destroyWith
import app.lifecycle.scope.pauseAtDetach
import com.privobex.app.R
import com.privobex.app.events.types.state.AlertsListChangeEvent
import com.privobex.app.ui.main_activity.MainActivity
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.bugreport.ExpandStateController
import app.lifecycle.scope.ActivityLifecycleScreen

class FluidAlertsExpandButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs),
    ActivityLifecycleScreen,
    LifecycleOwner {

    companion object {
        /**
         * Both halves of hiddenCount start at this value, so the label renders 0 and 0 until
         * hiddenCount is assigned.
         */
        const val DEFAULT_VALUE = 0
    }

    private val lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: LifecycleRegistry = lifecycleRegistry

    val eventReceiver: BaseSubscriber = object : BaseSubscriber(this) {
        override fun handle(event: Event) {
            if (event is AlertsListChangeEvent) {
                updateCountText()
            } else {
                BaseSubscriber.logUnprocessed(event)
            }
        }

        override fun getSlots(): List<ClassReceiverSlot> =
            listOf(ClassReceiverSlot(AlertsListChangeEvent::class, QueueType.HIGH))
    }

    init {
        lifecycleRegistry.destroyWith(activity)

        // The observer ignores the state value and only re-renders, since the numbers themselves
        // come from hiddenCount.
        activity.viewModel.expandStateController.publicState.observe(this, HiddenCountUpdater(this))
    }

    override val activity: MainActivity
        get() = context as MainActivity

    private class HiddenCountUpdater(private val button: FluidAlertsExpandButton) :
        (ExpandStateController.ExpandState?) -> Unit {
        override fun invoke(it: ExpandStateController.ExpandState?) = button.updateCountText()
    }

    /**
     * Assigning a new pair re-renders at once; first and second fill the two placeholders of
     * alert_list_expand_button_title in that order.
     */
    var hiddenCount: Pair<Int, Int> = DEFAULT_VALUE to DEFAULT_VALUE
        set(it) {
            field = it
            updateCountText()
        }

    override fun onScreenStart() {
        subscribeEvents()
        updateCountText()
    }

    override fun onScreenStop() {
        release()
    }

    override fun release() = eventReceiver.unsubscribe()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerIfActivityContext()
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dispose()
        lifecycleRegistry.pauseAtDetach()
    }

    fun subscribeEvents() = eventReceiver.subscribe()

    fun updateCountText() {
        // hiddenCount is read inside the runnable, so a posted update shows the value current when
        // it runs, not when it was requested.
        activity.runOnUiThread {
            text = resources.getString(
                R.string.alert_list_expand_button_title,
                hiddenCount.first,
                hiddenCount.second
            )
        }
    }
}
