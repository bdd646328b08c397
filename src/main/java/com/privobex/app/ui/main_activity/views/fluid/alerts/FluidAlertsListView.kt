/*
 * Shows the alert item views as a vertical list for the main activity and works out how many fit
 * in collapsed form above a barrier in the activity's layout. Changes in the alerts holder, worker
 * status, the alert list, map margins and two display settings each post a refresh on the UI
 * thread. The view's own lifecycle becomes resumed on attach, so the alerts observer runs only
 * while the view is attached. Event subscription follows screen start and stop.
 */
package com.privobex.app.ui.main_activity.views.fluid.alerts

import app.alert.ui.AlertItemView
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Barrier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.lifecycle.scope.destroyWith
import app.lifecycle.scope.pauseAtDetach
import com.privobex.app.R
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.events.types.state.AlertsListChangeEvent
import com.privobex.app.events.types.state.WorkerServiceStatusChangeEvent
import com.privobex.app.events.types.ui.MapMarginsChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.MainActivity
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import kotlin.math.roundToInt
import app.ui.profilecontrol.MiscClickListener
import refresh.AlertsRefreshRunnable
import app.lifecycle.scope.ActivityLifecycleScreen

class FluidAlertsListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): LinearLayout(context, attrs), ActivityLifecycleScreen, LifecycleOwner {
    /**
     * Lifecycle owned by this view. The init block and the attach and detach callbacks drive its
     * state.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    var hadFitBefore = false

    /**
     * The context must be a MainActivity. Otherwise this cast throws, already inside init.
     */
    override val activity get() = context as MainActivity
    override val lifecycle: LifecycleRegistry
        get() = lifecycleRegistry

    companion object

    /**
     * Sums the target heights of fitting arrows and adds the expand button's height if any arrow
     * is hidden. Example: barrier top 500, view top 100, button 48, three arrows of 150, maxArrows
     * 5. The first two fit, leaving 100, and the last needs 150, so the result is 150+150+48 =
     * 348.
     */
    val collapsedListHeight: Int get() {

        // Only AlertItemView children count; any other children are ignored.
        val childrenViews = (0 until childCount).map { getChildAt(it) }.filterIsInstance<AlertItemView>()
        // Passing false applies the maxArrows and inactive limits. A null result, meaning no
        // barrier top, gives height 0.
        val fits = computeArrowVisibility(AppSettings.display.maxArrows.value, childrenViews, false) ?: return 0

        var height = 0
        var hidden = false
        for (fit in fits.filter { it.second }) {
            height += fit.first.targetHeight
        }
        for (fit in fits) {
            if(fit.second) continue
            hidden = true
            break
        }
        if(hidden) {
            height += resources.getDimension(R.dimen.fluid_expand_alerts_button_height).roundToInt()
        }
        return height
    }

    // Pairs each alert view with whether it fits above the lowest collapsed-list barrier
    fun computeArrowVisibility(maxArrows: Int, children: List<AlertItemView>, hasExpandButton: Boolean): List<Pair<AlertItemView, Boolean>>? {
        val expandAlertsButtonHeight = resources.getDimension(R.dimen.fluid_expand_alerts_button_height).roundToInt()
        val lowestBarrier = activity.findViewById<Barrier>(R.id.collapsedAlertsListLowest)
        val y = lowestBarrier?.top ?: 0
        val collapseInactiveArrows = AppSettings.display.collapseInactiveArrows.value

        // A missing barrier is treated like top 0, and then no fit can be computed.
        if(y == 0)
            return null
        // Space from this view's top down to the barrier's top.
        var availableHeight = y - top
        // Once one arrow does not fit, all following arrows are hidden too
        var overflowed = false

        return children.mapIndexed { k, v ->
            val fits = if (hasExpandButton) {
                true
            } else {
                val alert = v.alert
                // An index at or past maxArrows hides the arrow. With collapsing on, so does an
                // inactive arrow without a sabreToken; a null alert counts as one. Either case
                // also hides every later arrow.
                if (overflowed || k >= maxArrows || (collapseInactiveArrows && alert?.isActive != true && alert?.sabreToken == null)) {
                    overflowed = true
                    false
                } else {
                    val arrowHeight = v.targetHeight
                    // Every arrow except the last must leave room for the expand button below it,
                    // yet only the arrow's own height is taken from the space. The test is strict,
                    // so an exact fit fails.
                    val extra = if(k == children.size - 1) 0 else expandAlertsButtonHeight
                    if(arrowHeight + extra < availableHeight) {
                        availableHeight -= arrowHeight
                        true
                    } else {
                        overflowed = true
                        false
                    }
                }
            }
            v to fits
        }
    }

    init {
        lifecycleRegistry.destroyWith(activity)

        setOnClickListener(MiscClickListener(this, 1))
        val alertsHolder = activity.viewModel.alertsHolder
        // LiveData delivers changes only while this owner is at least STARTED. A change here
        // forces the refresh.
        alertsHolder.alerts.observe(this) {
            postRefresh(true)
        }
    }

    fun postRefresh(force: Boolean) {
        // runOnUiThread runs the refresh at once on the UI thread and posts it from any other
        // thread.
        activity.runOnUiThread(AlertsRefreshRunnable(this, force))
    }

    override fun release() {
        eventReceiver.unsubscribe()
    }

    fun subscribeEvents() {
        eventReceiver.subscribe()
    }

    /**
     * Subscribes before the first refresh, which is not forced.
     */
    override fun onScreenStart() {
        subscribeEvents()
        postRefresh(false)
    }

    override fun onScreenStop() {
        release()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerIfActivityContext()
        // CREATED on detach pauses the observer added in init; the activity's end removes it.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dispose()
        lifecycleRegistry.pauseAtDetach()
    }

    /**
     * Property initializers run in order, so this is set after the init block, and the init block
     * must not touch it.
     */
    val eventReceiver: BaseSubscriber = object: BaseSubscriber(this@FluidAlertsListView) {
        override fun handle(event: Event) {

            val processed = when(event) {
                is WorkerServiceStatusChangeEvent -> {
                    postRefresh(false)
                    true
                }
                is AlertsListChangeEvent -> {
                    postRefresh(false)
                    true
                }
                is SettingsChangeEvent -> {
                    postRefresh(false)
                    true
                }
                is MapMarginsChangeEvent -> {
                    postRefresh(false)
                    true
                }
                else -> {
                    false
                }
            }
            // Event types not listed above are only logged.
            if(!processed) {
                logUnprocessed(event)
            }
        }

        // The three event classes go on the high queue, and the two display settings the fit
        // depends on go on the medium queue.
        override fun getSlots(): List<ReceiverSlot> {
            val queue = QueueType.HIGH
            return listOf(
                ClassReceiverSlot(WorkerServiceStatusChangeEvent::class, queue),
                ClassReceiverSlot(AlertsListChangeEvent::class, queue),
                ClassReceiverSlot(MapMarginsChangeEvent::class, queue)
            ) + listOf(
                AppSettings.display.maxArrows,
                AppSettings.display.collapseInactiveArrows
            ).map { sv -> SettingsReceiverSlot(sv, QueueType.MEDIUM) }
        }
    }

}
