/*
 * Base for a tappable start-screen status row showing a title, description, icon and status text.
 * Once the view is attached, it registers with its activity's lifecycle; on screen start it
 * subscribes its event receiver and refreshes, and on screen stop it unsubscribes. Every delivered
 * event reruns updateStatus, which reads the subclass's status and passes the result to
 * applyContent on the UI thread. The view's context must be MainActivity.
 */
package com.privobex.app.ui.main_activity.views.fluid.start_screen.config_status

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import app.dedup.BaseSubscriber
import app.dedup.Event
import app.dedup.ReceiverSlot
import graphics.DrawableLoader
import listeners.ViewLongClickListener
import app.ui.profilecontrol.SetAllClickListener
import app.lifecycle.scope.ActivityLifecycleScreen
import app.support.ThemeAttrs

import com.privobex.app.R
import com.privobex.app.ui.main_activity.MainActivity

import kotlin.jvm.JvmOverloads

abstract class BaseFluidStatusItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), ActivityLifecycleScreen {

    abstract val title: String
    abstract val description: String

    /**
     * Null hides the row; non-null shows it with that text, icon and colour.
     */
    abstract val status: StatusItemContent?
    open fun onReset() {}

    init {
        // Inflating with this view as root puts the layout's children inside it, which the
        // findViewById lookups below rely on.
        inflate(context, R.layout.view_modules_permissions_status_item_view__fluid, this)
    }

    /**
     * Refreshes the shown status whenever one of [eventSlots] fires.
     */
    val eventReceiver: BaseSubscriber = object : BaseSubscriber(this) {
        // Reads the eventSlots getter on each call, so subclasses building the list in a getter
        // return a fresh list every time.
        override fun getSlots(): List<ReceiverSlot> =
            eventSlots

        override fun handle(event: Event) {
            updateStatus()
        }
    }

    abstract val eventSlots: List<ReceiverSlot>

    /**
     * Looked up on every access; the !! throws if the inflated layout lacks this id.
     */
    private val uiIcon: AppCompatImageView
        get() = findViewById(R.id.imagePermissionStatus)!!

    private val uiAction: AppCompatTextView
        get() = findViewById(R.id.textPermissionAction)!!

    abstract fun performAction()

    /**
     * equals stays the generated one over all three fields and hashCode uses the same three, so
     * equal contents hash equally; e.g. icon 2, colorAttr 3 gives (2*31+3)*31 = 2015 plus the text
     * hash.
     */
    data class StatusItemContent(
        val text: String,
        val icon: Int,
        val colorAttr: Int
    ) {
        // Hash and string forms take iconId and colorId before statusText
        override fun hashCode(): Int = (icon * 31 + colorAttr) * 31 + text.hashCode()

        override fun toString(): String =
            "StatusItemContent(icon=$icon, colorAttr=$colorAttr, text=$text)"
    }

    companion object {
        /**
         * A null content sets the row to GONE. Otherwise the icon tint and the text colour both
         * come from the same colorAttr.
         */
        fun applyContent(content: StatusItemContent?, view: BaseFluidStatusItemView) {
            with(view) {
                if (content == null) {
                    // GONE removes the row from layout entirely, so neighbouring rows close the
                    // gap.
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE

                    with(uiIcon) {
                        setImageDrawable(DrawableLoader.load(context, content.icon))
                        // MULTIPLY scales the drawable's own pixels by the tint, which suits the
                        // white icons passed in.
                        imageTintMode = PorterDuff.Mode.MULTIPLY
                        // colorAttr is a theme attribute such as R.attr.colorError, resolved against
                        // this view's theme rather than read as a colour resource.
                        imageTintList = ThemeAttrs.resolveColorStateList(context, content.colorAttr)
                    }

                    with(uiAction) {
                        text = content.text
                        setTextColor(ThemeAttrs.resolveAttrData(view.context, content.colorAttr))
                    }
                }
            }
        }
    }

    /**
     * A plain cast, so inflating this view under any context that is not a MainActivity throws
     * ClassCastException here.
     */
    override val activity: MainActivity
        get() = context as MainActivity

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Hooks the view into the activity lifecycle so onScreenStart and onScreenStop are driven
        // from it.
        ActivityLifecycleScreen.LifecycleScreenHelper.registerIfActivityContext(this)

        setOnClickListener(SetAllClickListener(this, 1))
        setOnLongClickListener(ViewLongClickListener(this))

        // Safe calls mean a layout without these ids just leaves the labels unset instead of
        // failing.
        findViewById<AppCompatTextView>(R.id.textPermissionName)?.apply {
            text = this@BaseFluidStatusItemView.title
        }
        findViewById<AppCompatTextView>(R.id.textPermissionDescription)?.apply {
            text = this@BaseFluidStatusItemView.description
        }
    }

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with the registration in onAttachedToWindow so a detached row stops receiving
        // lifecycle callbacks.
        ActivityLifecycleScreen.LifecycleScreenHelper.dispose(this)
    }

    final override fun onScreenStart() {
        // Subscribing before the first read means a change arriving between the two steps still
        // triggers another refresh.
        resetEventReceiver()
        updateStatus()
    }

    final override fun onScreenStop() {
        release()
    }

    final override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        ActivityLifecycleScreen.LifecycleScreenHelper.dispatchLifecycleEvent(this, source, event)
    }

    final override fun release() {
        // Undoes resetEventReceiver; while unsubscribed, events no longer refresh the row.
        eventReceiver.unsubscribe()
    }

    fun updateStatus() {
        // Status is computed on the calling thread, only applied on the UI thread
        val content = status
        // content is captured before posting, so the UI step only applies it; runOnUiThread runs
        // at once when already on the main thread.
        activity.runOnUiThread { applyContent(content, this) }
    }

    fun resetEventReceiver() {
        eventReceiver.subscribe()
    }

    fun showToast(message: String) {
        // The application context keeps the toast from holding a reference to the activity.
        Toast.makeText(context.applicationContext, message, Toast.LENGTH_LONG).show()
    }
}
