/*
 * Shows one row of a service-status card: a title, an icon and a coloured status message. The
 * status text and colour come from the subclass's getTextAndColor. Each time the screen starts,
 * the view subscribes an event receiver to the subclass's eventSlots and redraws at once. Every
 * later event on those slots redraws the row again, and stopping or releasing the screen
 * unsubscribes. Attaching to a window registers the view for lifecycle events and fills in the
 * static title and icon. Detaching disposes that registration.
 */
package com.privobex.app.ui.main_activity.views.fluid.action_card.status

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.support.ThemeAttrs
import com.privobex.app.R
import com.privobex.app.ui.main_activity.MainActivity
import app.dedup.BaseSubscriber
import app.dedup.Event
import app.dedup.ReceiverSlot
import app.lifecycle.scope.ActivityLifecycleScreen

@Suppress("LeakingThis")
abstract class BaseFluidAcServiceStatusItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs),
    ActivityLifecycleScreen {

    /**
     * The cast throws ClassCastException if the view is inflated with a context that is not a
     * MainActivity. Every status lookup and UI-thread post goes through this cast.
     */
    override val activity get() = context as MainActivity

    init {
        View.inflate(context, R.layout.view_action_card_service_status_item__fluid, this)
    }

    /**
     * The receiver reads eventSlots from the subclass each time it asks for slots. It ignores the
     * event's contents and rebuilds the whole row from the current status.
     */
    val eventReceiver = object : BaseSubscriber(this@BaseFluidAcServiceStatusItemView) {
        override fun getSlots() = eventSlots
        override fun handle(event: Event) = updateView()
    }

    abstract val eventSlots: List<ReceiverSlot>

    abstract val title: String
    abstract val iconId: Int
    /**
     * The Int is a theme attribute id, not a colour value, and is resolved against the context
     * theme. Returning null resets the row to its title, an empty message and the theme_null
     * colour.
     */
    abstract fun getTextAndColor(): Pair<String, Int>?

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        ActivityLifecycleScreen.LifecycleScreenHelper.dispatchLifecycleEvent(this, source, event)
    }

    override fun release() = eventReceiver.unsubscribe()
    fun resetStatus() = eventReceiver.subscribe()

    override fun onScreenStart() {
        // Subscribing before the first redraw means a status change arriving right after the
        // initial read still triggers another update.
        resetStatus()
        updateView()
    }

    override fun onScreenStop() = release()

    companion object {
        const val initialValue = 0
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ActivityLifecycleScreen.LifecycleScreenHelper.registerIfActivityContext(this)
        findViewById<AppCompatImageView>(R.id.imageIcon)?.let {
            it.setImageResource(iconId)
            // MULTIPLY blends the tint set in updateView with the drawable's own pixels instead of
            // replacing them.
            it.imageTintMode = PorterDuff.Mode.MULTIPLY
        }
        // Unlike the optional icon, the title view is required, so a layout without textType
        // throws here.
        findViewById<AppCompatTextView>(R.id.textType)!!.text = title
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ActivityLifecycleScreen.LifecycleScreenHelper.dispose(this)
    }

    /**
     * All view changes are posted to the UI thread, so updateView can be called from whichever
     * thread delivers events.
     */
    fun updateView() = activity.runOnUiThread {
        val (message, color) = getTextAndColor() ?: return@runOnUiThread run {
            findViewById<AppCompatTextView>(R.id.textType)!!.text = title
            findViewById<AppCompatTextView>(R.id.textMessage)?.let {
                it.text = ""
                it.setTextColor(resources.getColor(R.color.theme_null))
            }
            findViewById<AppCompatImageView>(R.id.imageIcon)?.imageTintList =
                ColorStateList.valueOf(resources.getColor(R.color.theme_null))
        }
        findViewById<AppCompatTextView>(R.id.textMessage)?.let {
            it.text = message
            it.setTextColor(ThemeAttrs.resolveAttrData(context, color))
        }
        findViewById<AppCompatImageView>(R.id.imageIcon)?.imageTintList =
            ThemeAttrs.resolveColorStateList(context, color)
    }
}
