/*
 * Shows a severity value as a column of up to five square bars, all tinted with the colour for
 * that severity. Setting value, attaching to a window and a change of width each call updateBars.
 * updateBars shows the first value bars and hides the rest along with their spacers.
 */
package com.privobex.app.ui.main_activity.views.fluid.alerts.one_alert

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.Space
import androidx.appcompat.widget.LinearLayoutCompat
import com.privobex.app.R
import kotlin.math.roundToInt
import app.support.ThemeAttrs

@SuppressLint("ViewConstructor")
class FluidAlertSevIndicatorView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null,
): LinearLayoutCompat(context, attr) {

    /**
     * A null value is treated as 0, so no bars show. Values above five show all five bars.
     */
    var value: Int? = DEFAULT_VALUE
        set(value) {
            field = value
            updateBars()
        }

    init {
        inflate(context, R.layout.view_alert_sev_indicator__fluid, this)
        orientation = VERTICAL
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateBars()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Resize the bars once the real width is known.
        if (w != oldw) post { updateBars() }
    }

    /**
     * The list order matters, since index i decides visibility. bar_1 has no spacer above it, so
     * the column starts flush.
     */
    private val barViewIds: List<SpaceId_To_BarId> = listOf(
        // bar_id to space_id_preceding this bar
        R.id.bar_1 to null,
        R.id.bar_2 to R.id.space_2,
        R.id.bar_3 to R.id.space_3,
        R.id.bar_4 to R.id.space_4,
        R.id.bar_5 to R.id.space_5,
    )

    private fun updateBars() = barViewIds.forEachIndexed { i, (barId, preceedingSpaceId) ->
        val valueNonNull = this.value ?: 0
        // Example: value 3 shows indices 0 to 2 (bar_1 to bar_3) and hides bar_4 and bar_5.
        val shouldShow = i < valueNonNull
        // Before layout the width is 0, so sizes stay 0 until onSizeChanged posts another update.
        val targetSize = width - paddingLeft - paddingRight

        findViewById<View>(barId)?.apply {
            when (shouldShow) {
                true -> {
                    visibility = View.VISIBLE
                    backgroundTintMode = PorterDuff.Mode.MULTIPLY
                    // The colour comes from the whole value, not the bar's position, so every
                    // visible bar shares it.
                    backgroundTintList = ThemeAttrs.resolveColorStateList(context, ThemeAttrs.getSeverityColorAttr(valueNonNull))

                    // Bars are square with a side equal to the content width, e.g. 40x40 for a
                    // 40px content width.
                    layoutParams = LayoutParams(targetSize, targetSize)
                }
                false -> {
                    visibility = View.GONE
                }
            }
        }

        if (preceedingSpaceId != null) {
            findViewById<Space>(preceedingSpaceId)?.apply {
                visibility = if (shouldShow) View.VISIBLE else View.GONE
                // The spacer height is 20% of the bar side, so 40px bars get 8px gaps.
                layoutParams = LayoutParams(targetSize, (targetSize * 0.2f).roundToInt())
                requestLayout()
            }
        }

        Unit
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}

private typealias SpaceId_To_BarId = Pair<Int, Int?>
