/*
 * Invisible view whose on-screen rectangle is handed out through `getRect` for map margin
 * computation. It acts as its own `LifecycleOwner`, so it can observe the expand state of the
 * bottom card. When the card leaves COLLAPSED, the rect is frozen once; returning to COLLAPSED
 * clears it and submits a recompute request. Attaching also submits a request before the lifecycle
 * reaches RESUMED.
 */
package com.privobex.app.ui.main_activity.views.fluid.map

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.lifecycle.scope.destroyWith
import app.lifecycle.scope.pauseAtDetach
import com.privobex.app.R
import com.privobex.app.events.types.ui.MapMarginsRecomputeRequestEvent
import com.privobex.app.ui.main_activity.MainActivity
import app.bugreport.ExpandStateController
import mapui.MapMarginsLayoutListener
import units.UnitConversions
import kotlin.math.roundToInt

class FluidMapMarginsStubView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs), LifecycleOwner {
    /**
     * The view is its own LifecycleOwner, so the observer in init is active only from attach
     * (RESUMED) until detach (CREATED), and is removed when the activity is destroyed.
     */
    val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * While non-null, `getRect` returns this instead of measuring, so margins stay fixed during
     * non-collapsed states.
     */
    var frozenRect: Rect? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val event = MapMarginsRecomputeRequestEvent()

        // The request is sent before RESUMED, so it comes ahead of whatever the observer does when
        // it becomes active.
        event.submit()

        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        lifecycleRegistry.pauseAtDetach()
    }

    override val lifecycle: LifecycleRegistry
        get() = lifecycleRegistry

    init {
        addOnLayoutChangeListener(MapMarginsLayoutListener(this))

        lifecycleRegistry.destroyWith(activity)

        // `lifecycleRegistry` and `frozenRect` are declared above this block, so they are set
        // before it runs. On becoming active, LiveData delivers the latest state, so each attach
        // re-runs this observer.
        activity.viewModel.expandStateController.publicState.observe(this) { state ->
            // the margins are left unchanged in landscape mode
            val isLandscape =
                activity.findViewById<View>(R.id.activityRoot)?.tag == "landscape"

            if (isLandscape) {
                return@observe
            }

            when (state) {
                ExpandStateController.ExpandState.COLLAPSED -> {
                    // Cleared before requesting, so `getRect` measures the live rect again from
                    // now on.
                    frozenRect = null

                    val event = MapMarginsRecomputeRequestEvent()
                    event.submit()
                }
                else -> {
                    // Only the first non-collapsed state freezes, so moving between other states
                    // keeps the rect taken on leaving COLLAPSED.
                    if (frozenRect == null) {
                        freezeRect()
                    }
                }
            }
        }
    }

    fun freezeRect() {
        frozenRect = getActualRect()
    }

    /**
     * If the visible rect is shorter than h, its top is raised to keep the bottom and reach height
     * h; with h 200 px and a rect from 900 to 1000, top becomes 800.
     */
    private fun getActualRect(): Rect {
        val rect = Rect()
        getGlobalVisibleRect(rect)

        val h = UnitConversions.dpToPx(100f)

        if (rect.height() < h) {
            rect.top = (rect.bottom - h).roundToInt()
        }

        return rect
    }

    /**
     * Returns the frozen rect while one is set, otherwise measures again on every call.
     */
    fun getRect(): Rect {
        return frozenRect ?: getActualRect()
    }

    /**
     * Cast on each access; the init block uses it, so a context that is not a `MainActivity` makes
     * construction throw `ClassCastException`.
     */
    val activity: MainActivity
        get() = context as MainActivity
}
