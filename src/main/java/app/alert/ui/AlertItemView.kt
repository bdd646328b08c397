/*
 * Shows one Alert as a row that can be expanded, collapsed or dismissed, using either a normal or
 * a compact PIP layout. On attach, the row inflates the layout chosen by hwrLayout, copies the
 * alert's listItem into the child views, snaps to its height and wires the buttons. Later,
 * bindAlert(alert) rebinds the views and updateHeight animates toward layoutHeight. The expanded,
 * dismissed, currentHeight and animator fields are shared between the height methods, and hide
 * runs after each snap. hwrLayout must be set before the view is attached.
 */
package app.alert.ui

import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import graphics.DrawableLoader
import app.listeners.MixedClickListener
import app.listeners.MutingClickListener
import app.support.ThemeAttrs
import app.ui.profilecontrol.DialogClickListener
import app.ui.profilecontrol.ProfileControlClickListener
import units.UnitConversions
import com.privobex.app.R
import com.privobex.app.support.alerts.Alert
import com.privobex.app.ui.main_activity.views.fluid.alerts.one_alert.FluidAlertSevIndicatorView
import kotlin.math.roundToInt

class AlertItemView : ConstraintLayout, AlertBound {

    /**
     * lateinit: reading it before assignment, in onAttachedToWindow or targetHeight, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var hwrLayout: LayoutStyle
    override var alert: Alert? = null
    var expanded = false
    var dismissed = false
    /**
     * The last height chosen by showImmediately or updateHeight; -1 means no height has been
     * recorded yet.
     */
    var currentHeight: Int = -1
    override lateinit var alertId: String
    /**
     * The running height animation; it is cancelled before a new one starts or before the height
     * is snapped.
     */
    var animator: ValueAnimator? = null
    /**
     * Created once per view, and the same adapter is added to every animator that updateHeight
     * builds.
     */
    val animationListener: AnimatorListenerAdapter by lazy(AnimatorListenerFactory(this))

    companion object {}

    /**
     * Only the whole-row listeners are set here; the button listeners wait for onAttachedToWindow,
     * because the buttons exist only after inflation.
     */
    constructor(context: Context) : super(context, null, 0) {
        setOnClickListener(MutingClickListener(this, 2))
        setOnLongClickListener(AlertLongClickListener(this, context))
    }

    /**
     * These getters search the view tree on every read and return null before inflation or when a
     * view is missing from the current layout, hence the ?. calls throughout.
     */
    private val uiArrow: AppCompatImageView? get() = findViewById(R.id.imageViewArrow)
    private val uiButtonClose: AppCompatButton? get() = findViewById(R.id.buttonCloseAlert)
    private val uiButtonConfirm: AppCompatButton? get() = findViewById(R.id.buttonConfirmAlert)
    private val uiButtonDiscard: AppCompatButton? get() = findViewById(R.id.buttonDiscardAlert)
    private val uiButtons: LinearLayout? get() = findViewById(R.id.layoutConfirmationButtons)
    private val uiDescription: AppCompatTextView? get() = findViewById(R.id.textViewDescription)
    private val uiDirection: AppCompatImageView? get() = findViewById(R.id.imageViewDirection)
    private val uiDistance: AppCompatTextView? get() = findViewById(R.id.textViewDistance)
    private val uiExtra: AppCompatTextView? get() = findViewById(R.id.textViewExtra)
    private val uiMuteBar: View? get() = findViewById(R.id.viewMuteBar)
    private val uiMutingStatus: AppCompatTextView? get() = findViewById(R.id.textViewMuted)
    private val uiPipDistance: AppCompatTextView? get() = findViewById(R.id.textViewPipDistance)
    private val uiPipTimeAgo: AppCompatTextView? get() = findViewById(R.id.textViewPipTimeAgo)
    private val uiPipTitle: AppCompatTextView? get() = findViewById(R.id.textViewPipTitle)
    private val uiSideBar: FluidAlertSevIndicatorView? get() = findViewById(R.id.viewSevIndicator)
    private val uiType: AppCompatTextView? get() = findViewById(R.id.textViewType)

    /**
     * A collapsed row is always 0 high whatever its alert; an expanded row uses targetHeight.
     */
    val layoutHeight: Int
        get() {
            if (!expanded) return 0
            return targetHeight
        }

    val targetHeight: Int
        get() {
            // Order matters: dismissed beats PIP, and PIP beats confirm buttons. A PIP alert that
            // can confirm gets 44dp; a normal one gets 114dp, leaving room for the button row that
            // bindAlert shows.
            val targetDp = when {
                dismissed -> 0F
                hwrLayout == LayoutStyle.PIP -> 44F
                alert?.listItem?.canConfirmSabre == true -> 114F
                else -> 62F
            }
            return UnitConversions.dpToPx(targetDp).roundToInt()
        }

    /**
     * Does nothing unless the row is dismissed (it detaches from its parent) or has height 0 (it
     * becomes GONE).
     */
    fun hide() {
        when {
            dismissed -> {
                (parent as? ViewGroup)?.removeView(this)
            }
            currentHeight == 0 -> {
                visibility = GONE
            }
        }
    }

    fun bindAlert() {
        // With no alert or listItem, the views keep whatever they showed before.
        val listItem = alert?.listItem ?: return

        val primaryTextColor = ThemeAttrs.resolveAttrData(context, listItem.textColorId)
        // filterNotNull drops views that the current layout lacks, so one list serves both
        // layouts.
        listOf(
            uiDistance,
            uiPipDistance,
            uiType,
            uiPipTimeAgo,
            uiDescription,
            uiExtra,
            uiButtonConfirm,
            uiButtonDiscard,
            uiButtonClose,
        )
            .filterNotNull()
            .forEach { textView ->
                textView.setTextColor(primaryTextColor)
            }

        uiDistance?.text = listItem.distance
        uiPipDistance?.text = listItem.pipDistance
        uiType?.text = listItem.title

        uiPipTitle?.run {
            setBackgroundColor(ThemeAttrs.resolveAttrData(context, listItem.accentBackgroundColorId))
            setTextColor(ThemeAttrs.resolveAttrData(context, listItem.accentTextColorId))
            text = listItem.pipTitle
        }

        uiPipTimeAgo?.text = listItem.pipTimeAgo
        uiDescription?.text = listItem.description
        uiExtra?.text = listItem.subtitle

        uiMutingStatus?.run {
            text = listItem.mutedString
            setTextColor(ThemeAttrs.resolveAttrData(context, listItem.arrowColorId))
        }

        // INVISIBLE rather than GONE keeps the bar's space, so muting does not shift the layout.
        uiMuteBar?.visibility = when {
            else -> if (alert?.isMuted == true) VISIBLE else INVISIBLE
        }

        // MULTIPLY tints the arrow icons with the arrow colour while keeping their transparency.
        uiArrow?.setColorFilter(ThemeAttrs.resolveAttrData(context, listItem.arrowColorId), PorterDuff.Mode.MULTIPLY)
        uiDirection?.setColorFilter(ThemeAttrs.resolveAttrData(context, listItem.arrowColorId), PorterDuff.Mode.MULTIPLY)

        uiSideBar?.value = listItem.sevBarValue

        // Matches targetHeight: the button row is shown only when the row is 114dp high.
        uiButtons?.visibility = when {
            listItem.canConfirmSabre -> VISIBLE
            else -> GONE
        }

        setBearingRad(listItem.bearingRad)
        setDirectionRad(listItem.directionRad)

        setBackgroundColor(ThemeAttrs.resolveAttrData(context, listItem.backgroundColorId))
    }

    /**
     * Cancels any animation, sets the height directly and records it in currentHeight, so a later
     * updateHeight with the same target returns early.
     */
    fun showImmediately() {
        val targetHeight = layoutHeight
        animator?.cancel()
        animator = null
        currentHeight = targetHeight
        visibility = VISIBLE
        val params = layoutParams
        params.height = targetHeight
        layoutParams = params
        hide()
    }

    override fun bindAlert(alert: Alert) {
        this.alert = alert
        bindAlert()
    }

    /**
     * Returns early when the target equals currentHeight. currentHeight is updated before the
     * animation starts, so repeated calls during an animation do not restart it.
     */
    fun updateHeight() {
        val targetHeight = layoutHeight
        if (currentHeight == targetHeight) return

        currentHeight = targetHeight
        animator?.cancel()

        // Starts from the measured height, so an interrupted animation continues from where it
        // stopped. Example: collapsing a normal 62dp row animates from the pixel value of 62dp to
        // 0 over 150ms.
        animator = ValueAnimator.ofInt(height, targetHeight).apply {
            interpolator = LinearInterpolator()
            duration = 150
            addUpdateListener(AlertHeightAnimator(this@AlertItemView))
            addListener(animationListener)
            start()
        }
    }

    /**
     * The order is inflate, bind, snap the height, then wire the buttons; re-attaching repeats the
     * binding and the snap.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val layoutRes = when (hwrLayout) {
            LayoutStyle.NORMAL -> R.layout.view_alert_one__normal
            LayoutStyle.PIP -> R.layout.view_alert_one__pip
        }

        // Listeners are attached after this call because the buttons do not exist until the layout
        // is inflated. A view attached again keeps the layout it already has.
        if (childCount == 0) inflate(context, layoutRes, this)
        // Binding first makes alert.listItem current before showImmediately reads targetHeight.
        bindAlert()

        showImmediately()

        uiButtonConfirm?.setOnClickListener(DialogClickListener(this, 2))
        uiButtonDiscard?.setOnClickListener(MixedClickListener(this, 3))
        uiButtonClose?.setOnClickListener(ProfileControlClickListener(this, 2))
    }

    fun setBearingRad(bearingRad: Double) {
        // Converts to degrees and rounds to the nearest 15: 0.5 rad is 28.65°, and 28.65 / 15 =
        // 1.91, which rounds to 2, giving 30°.
        var normalizedRadians = (UnitConversions.radToDeg(bearingRad) / 15).roundToInt() * 15
        val drawable: Int
        var rotation: Float
        // sentinel bearing values pick a fixed, unrotated icon
        when {
            bearingRad == 50399.0 -> {
                drawable = R.drawable.ic_arrow_side
                rotation = 0F
            }
            bearingRad == 50398.0 -> {
                drawable = R.drawable.ic_police_radar
                rotation = 0F
            }
            bearingRad == 50397.0 -> {
                drawable = R.drawable.ic_laser
                rotation = 0F
            }
            else -> {
                drawable = R.drawable.ic_arrow_up
                // View rotation is in degrees, so the rounded degree value is used directly.
                rotation = normalizedRadians.toFloat()
            }
        }
        uiArrow?.run {
            setImageDrawable(DrawableLoader.load(this@AlertItemView.context, drawable))
            setRotation(rotation)
        }
    }

    /**
     * A null direction hides the direction icon and removes the type text's start margin;
     * otherwise the icon shows with an 8dp gap, rotated to the nearest 15°.
     */
    fun setDirectionRad(directionRadians: Double?) {
        if (directionRadians == null) {
            uiDirection?.visibility = GONE
            uiType?.run {
                // Reassigning layoutParams makes the view request a new layout, so the margin
                // change takes effect.
                val params = (layoutParams as ConstraintLayout.LayoutParams).apply { marginStart = 0 }
                layoutParams = params
            }
        } else {
            uiType?.run {
                val params = (layoutParams as ConstraintLayout.LayoutParams).apply { marginStart = UnitConversions.dpToPx(8F).roundToInt() }
                layoutParams = params
            }

            val normalizedRadians = (UnitConversions.radToDeg(directionRadians) / 15).roundToInt() * 15
            uiDirection?.run {
                visibility = VISIBLE
                setImageDrawable(DrawableLoader.load(context, R.drawable.ic_direction))
                setRotation(normalizedRadians.toFloat())
            }
        }
    }

    /**
     * Selects the inflated layout resource, and PIP also fixes the expanded height at 44dp.
     */
    enum class LayoutStyle {
        NORMAL,
        PIP,
    }
}
