/*
 * Hosts the alerts list in a card whose height follows the expand state published by the activity
 * view model's expand controller, and keeps the list refreshed from the alerts repository. The
 * init block ties a lifecycle registry to the activity and observes that state with LayoutUpdater;
 * attaching to a window moves the registry to RESUMED and detaching pauses it. LayoutUpdater
 * animates the COLLAPSING and EXPANDING steps over 250 ms, with TransitionListener reporting each
 * end back to the controller, and sets the final heights directly for COLLAPSED and EXPANDED.
 * Events are received between onScreenStart and onScreenStop, and both handled events and expand
 * state changes lead to refreshAlertsList.
 */
package com.privobex.app.ui.main_activity.views.fluid.alerts

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.lifecycle.scope.destroyWith
import app.lifecycle.scope.pauseAtDetach
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.privobex.app.R
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.events.types.state.AlertsListChangeEvent
import com.privobex.app.events.types.state.WorkerServiceStatusChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.MainActivity
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import app.bugreport.ExpandStateController
import app.listeners.EulaClickListener
import app.alerts.handlers.AlertsRepository
import app.lifecycle.scope.ActivityLifecycleScreen
import updaters.AlertsListUpdater

class FluidAlertsCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : CardView(context, attrs), ActivityLifecycleScreen,
    LifecycleOwner {

    /**
     * Declared before the init block so it already exists when destroyWith and observe use this
     * card as lifecycle owner there.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: LifecycleRegistry = lifecycleRegistry

    init {
        lifecycleRegistry.destroyWith(activity)

        // Inflated into this card itself; uiLayout and the alertsList lookup in LayoutUpdater both
        // depend on these children.
        inflate(context, R.layout.view_alerts_card__fluid, this)
        setOnClickListener(EulaClickListener(this, 3))

        activity.viewModel.expandStateController.updateExpansion()
        // LayoutUpdater reads transitionListener, which is initialized below this block; the
        // observer is bound to this card's registry, which reaches RESUMED only in
        // onAttachedToWindow.
        activity.viewModel.expandStateController.publicState.observe(this, LayoutUpdater(this))
    }

    private val transitionListener = TransitionListener(this)
    /**
     * Each handled type, including settings changes for the observed maxArrows setting, leads to a
     * full list refresh; any other event is only logged.
     */
    val eventReceiver: BaseSubscriber = object : BaseSubscriber(this) {
        override fun handle(event: Event) {
            when (event) {
                is WorkerServiceStatusChangeEvent,
                is AlertsListChangeEvent,
                is SettingsChangeEvent ->
                    refreshAlertsList()
                else -> BaseSubscriber.logUnprocessed(event)
            }
        }

        // event classes with high priority, plus the observed settings with medium priority
        override fun getSlots(): List<ReceiverSlot> =
            listOf(
                ClassReceiverSlot(WorkerServiceStatusChangeEvent::class, QueueType.HIGH),
                ClassReceiverSlot(AlertsListChangeEvent::class, QueueType.HIGH)
            ) + listOf(AppSettings.display.maxArrows).map { SettingsReceiverSlot(it, QueueType.MEDIUM) }
    }

    /**
     * Throws if the inflated layout has no view with id layout; LayoutUpdater changes this inner
     * scroll view's height alongside the card's.
     */
    val uiLayout: ScrollView
        get() = findViewById(R.id.layout)!!

    /**
     * The cast fails for any context that is not MainActivity, and the init block already reads
     * this property.
     */
    override val activity: MainActivity
        get() = context as MainActivity

    /**
     * Shared by both animated branches of LayoutUpdater. Of its callbacks only onTransitionEnd reacts, asking
     * the expand controller to update expansion again.
     */
    private class TransitionListener(private val card: FluidAlertsCard) : Transition.TransitionListener {
        override fun onTransitionStart(transition: Transition) = Unit
        override fun onTransitionCancel(transition: Transition) = Unit
        override fun onTransitionPause(transition: Transition) = Unit
        override fun onTransitionResume(transition: Transition) = Unit
        override fun onTransitionEnd(transition: Transition) = card.activity.viewModel.expandStateController.updateExpansion()
    }

    /**
     * Maps each expand state to card and inner heights; a null or unlisted state leaves the layout
     * untouched but still refreshes the list.
     */
    private class LayoutUpdater(private val card: FluidAlertsCard) :
        (ExpandStateController.ExpandState?) -> Unit {
        override fun invoke(it: ExpandStateController.ExpandState?) {
            when (it) {
                ExpandStateController.ExpandState.COLLAPSING -> {
                    val collapsedListHeight = card.findViewById<FluidAlertsListView>(
                        R.id.alertsList
                    )!!.collapsedListHeight
                    val parent = card.parent as ConstraintLayout
                    // beginDelayedTransition must run before the layout params change below,
                    // because it records the current bounds and animates to those of the next
                    // layout pass.
                    AutoTransition().let { transition ->
                        transition.setDuration(250L)
                        transition.addListener(card.transitionListener)
                        TransitionManager.beginDelayedTransition(parent, transition)
                    }
                    // The card shrinks to the height the list view reports for its collapsed form,
                    // while the inner layout wraps its content.
                    card.layoutParams = card.layoutParams.apply { height = collapsedListHeight }
                    card.uiLayout.layoutParams = card.uiLayout.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
                }
                ExpandStateController.ExpandState.COLLAPSED -> {
                    card.layoutParams =
                        card.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
                    card.uiLayout.layoutParams =
                        card.uiLayout.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
                }
                ExpandStateController.ExpandState.EXPANDING -> {
                    // Set on the existing params object without reassigning, so this alone
                    // requests no layout; the card assignment below does, inside the transition.
                    card.uiLayout.layoutParams.height = 0
                    val parent = card.parent as ConstraintLayout
                    AutoTransition().let { transition ->
                        transition.setDuration(250L)
                        transition.addListener(card.transitionListener)
                        TransitionManager.beginDelayedTransition(parent, transition)
                    }
                    // Height 0 under a ConstraintLayout parent means match constraints, so the
                    // card grows to whatever its constraints allow.
                    card.layoutParams =
                        card.layoutParams.apply { height = 0 }
                }
                // Same end heights as EXPANDING, applied without a transition.
                ExpandStateController.ExpandState.EXPANDED -> {
                    card.uiLayout.layoutParams.height = 0
                    card.layoutParams =
                        card.layoutParams.apply { height = 0 }
                }
                else -> Unit
            }
            // Runs for every state, null included, after the heights are set.
            card.refreshAlertsList()
        }

    }

    /**
     * Subscribing before the refresh leaves no gap in which a change could arrive unseen.
     */
    override fun onScreenStart() {
        subscribeEvents()
        refreshAlertsList()
    }

    override fun onScreenStop() {
        release()
    }

    fun subscribeEvents() = eventReceiver.subscribe()

    /**
     * The filter runs on the calling thread, so the updater gets a snapshot of the alerts that
     * have a list item at call time; runOnUiThread runs it at once on the UI thread and posts it
     * otherwise.
     */
    fun refreshAlertsList() {
        activity.runOnUiThread(AlertsListUpdater(1, this,
            AlertsRepository.alerts.filter { it.listItem != null }))
    }

    override fun release() = eventReceiver.unsubscribe()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (context !is MainActivity) return
        registerIfActivityContext()
        // Set only after registration; pauseAtDetach in onDetachedFromWindow undoes it.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dispose()
        lifecycleRegistry.pauseAtDetach()
    }
}
