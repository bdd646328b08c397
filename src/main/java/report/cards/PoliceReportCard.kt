/*
 * Police report card that inflates its own layout into itself on creation and, once attached,
 * stretches to its parent's width with a fixed height from a dimension resource.
 */
package report.cards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.privobex.app.R
import kotlin.math.roundToInt

class PoliceReportCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_action_card_report_police, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        layoutParams.apply {
            width = LayoutParams.MATCH_PARENT
            // The float pixel size is rounded to the nearest whole pixel, so 96.5 gives 97.
            height = resources.getDimension(R.dimen.fluid_event_report_card_height).roundToInt()
        }.also { layoutParams = it }
        requestLayout()
    }
}
