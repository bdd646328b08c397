/*
 * A card that serves as a bottom sheet and shows whatever page the view-lock controller's LiveData
 * supplies. A non-null value is a factory that builds the page view, after which the sheet
 * expands, and a null value hides the sheet. While the sheet moves, its slide offset is written
 * into the view model's bottomSheet state, which FluidCloseBackgroundButton observes. The view is
 * its own LifecycleOwner, so LiveData values arrive only while it is attached.
 */
package com.privobex.app.ui.main_activity.views.fluid.action_card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import app.lifecycle.scope.destroyWith
import app.lifecycle.scope.pauseAtDetach
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.privobex.app.R
import app.settings.prefs.ViewUpdateRunnable
import com.privobex.app.ui.main_activity.MainActivity

@Suppress("NOTHING_TO_INLINE")
class FluidActionCardView
    @JvmOverloads constructor(
        context: Context,
        attributes: AttributeSet? = null,
    )
    : CardView(context, attributes)
    , LifecycleOwner
{
    // Forwards each LiveData value unchanged to PageContentHandler.
    class PageObserverAdapter(
        private val function: PageContentHandler
    ): Observer<Any?> {
        override fun onChanged(
            t: Any?
        ) {
            return this.function.invoke(t)
        }
    }

    class PageContentHandler(
        private val view: FluidActionCardView,
        private val context: Context
    ): (Any?) -> Unit {
        override fun invoke(
            p1: Any?
        ) {
            // The value must be a nullable factory from Context to View.
            @Suppress("UNCHECKED_CAST")
            val function = p1 as ((Context) -> View?)?
            if (function == null) {
                this.view.hasPage = false
                this.view.behavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
            else {
                this.view.hasPage = true
                // The factory must return a view; a null result throws NullPointerException here.
                val v: View = function.invoke(this.context)!!
                // LiveData calls observers on the main thread, so this runnable runs at once,
                // before the sheet is expanded below.
                this.view.activity.runOnUiThread(
                    ViewUpdateRunnable(
                        1,
                        this.view,
                        v
                    )
                )
                this.view.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }



    // BottomSheetBehavior.from throws unless this card's layout params carry a bottom-sheet
    // behavior, so it is looked up lazily, on attach or on the first LiveData value.
    private val behavior by lazy { BottomSheetBehavior.from(this) }

    private val sheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(
            bottomSheet: View,
            slideOffset: Float
        ) {
            val slideState = this@FluidActionCardView
                .activity
                .viewModel
                .bottomSheet
            // slideOffset runs from -1 when hidden to 1 when expanded.
            slideState.leftValue = slideOffset
            slideState.publishMax()
        }

        override fun onStateChanged(
            bottomSheet: View,
            newState: Int
        ) {
            // A null page sets hasPage to false before hiding, so the controller is not cleared a
            // second time. A user dismissal leaves hasPage true, so the controller is cleared.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                this@FluidActionCardView.removeAllViews()
                if (this@FluidActionCardView.hasPage) {
                    this@FluidActionCardView.activity.viewModel.viewLockController.clearView()
                }
            }
        }
    }

    // The view is its own LifecycleOwner, so observers are active while RESUMED after attach,
    // inactive after detach (CREATED) and removed when the activity is destroyed.
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)



    val activity: MainActivity get() {
        return this.context as MainActivity
    }

    // True while a page from the controller is shown, and read when the sheet reaches the hidden
    // state.
    var hasPage: Boolean = false

    override fun onAttachedToWindow(
    ) {
        super.onAttachedToWindow()
        // The callback is registered only while attached and removed on detach, so slide updates
        // never come from a detached card.
        this.behavior.addBottomSheetCallback(this.sheetCallback)
        this.lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onDetachedFromWindow(
    ) {
        super.onDetachedFromWindow()
        this.behavior.removeBottomSheetCallback(this.sheetCallback)
        this.lifecycleRegistry.pauseAtDetach()
    }

    override val lifecycle: Lifecycle
        get() = this.lifecycleRegistry



    init {
        // Ties the registry's DESTROYED state to the activity, which removes the observer added
        // below.
        this.lifecycleRegistry.destroyWith(this.activity)

        this.setBackgroundResource(R.drawable.shape_bottom_card)
        // An empty listener still makes the card clickable, so taps on it are consumed and not
        // passed to views underneath.
        this.setOnClickListener {  }

        val liveData = this.activity.viewModel.viewLockController.liveData.value
        val pageHandler = PageContentHandler(this, context)

        // With this as owner, values are delivered only after attach sets RESUMED, so the lazy
        // behavior is first used while the card has its layout params.
        liveData.observe(this, PageObserverAdapter(pageHandler))
    }
}
