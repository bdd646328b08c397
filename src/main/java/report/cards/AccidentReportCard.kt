/*
 * Accident report card that inflates its own layout into itself on creation and, once attached,
 * stretches to its parent's width with a fixed height from a dimension resource.
 */
package report.cards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.privobex.app.R
import kotlin.math.roundToInt

class AccidentReportCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_action_card_report_accident, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        layoutParams.apply {
            width = LayoutParams.MATCH_PARENT
            // getDimension returns pixels as a float; roundToInt turns 120.6 into 121.
            height = resources.getDimension(R.dimen.fluid_event_report_card_height).roundToInt()
        }.also { layoutParams = it }
        requestLayout()
    }
}
