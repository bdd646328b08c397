/*
 * A dimming view behind the action sheet whose visibility and alpha follow the view model's
 * bottomSheet.max value. Values below 0.01 hide it, and larger values show it at half that value
 * as alpha. Its own lifecycle goes to RESUMED on attach and pauses on detach, so updates arrive
 * only while it is attached. Clicks go to a MixedClickListener created with the value 2.
 */
package com.privobex.app.ui.main_activity.views.fluid.action_card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import app.lifecycle.scope.destroyWith
import app.lifecycle.scope.pauseAtDetach
import app.listeners.MixedClickListener
import com.privobex.app.ui.main_activity.MainActivity

@Suppress("NOTHING_TO_INLINE")
class FluidCloseBackgroundButton
    @JvmOverloads constructor(
        context: Context,
        attributes: AttributeSet? = null
    )
    : View(
        context,
        attributes
    )
    , LifecycleOwner
{
    class AlphaObserverAdapter(
        private val function: AlphaUpdater
    ) : Observer<Any?> {
        override fun onChanged(
            t: Any?
        ) {
            return this.function.invoke(t)
        }
    }

    class AlphaUpdater(
        private val button: FluidCloseBackgroundButton
    ) : (Any?) -> Unit {
        override fun invoke(
            p1: Any?
        ) {
            // The value must be a Float, or the cast throws. For example, 0.8 shows the view at
            // alpha 0.4, and 0.005 makes it GONE.
            val alpha: Float = p1 as Float
            if (alpha < 0.01) {
                // GONE removes the view from layout and touch handling, so a fully hidden sheet
                // leaves nothing to tap.
                this.button.visibility = android.view.View.GONE
            }
            else {
                this.button.visibility = android.view.View.VISIBLE
                this.button.alpha = alpha * 0.5f
            }
        }
    }



    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)



    val activity: MainActivity get() {
        return this.context as MainActivity
    }

    override fun onAttachedToWindow(
    ) {
        super.onAttachedToWindow()
        // With any other context the registry is never resumed, so the observer stays inactive.
        if (this.context !is MainActivity) {
            return
        }
        this.lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onDetachedFromWindow(
    ) {
        super.onDetachedFromWindow()
        this.lifecycleRegistry.pauseAtDetach()
    }

    override val lifecycle: Lifecycle
        get() = this.lifecycleRegistry



    init {
        // Destroying with the activity removes the alpha observer registered below.
        this.lifecycleRegistry.destroyWith(this.activity)

        this.setOnClickListener(MixedClickListener(
            context,
            2
        ))

        val liveData = this.activity.viewModel.bottomSheet.max
        val alphaUpdater = AlphaUpdater(this)

        liveData.observe(this, AlphaObserverAdapter(alphaUpdater))
    }
}
