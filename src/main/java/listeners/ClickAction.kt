package listeners

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.FluidBottomCardView

/**
 * Click listeners keyed by kind. 1 = tap on the bottom card: an expanded card collapses, any other
 * state expands it.
 */
class ClickAction(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            1 -> {
                val behavior = (target as FluidBottomCardView).behavior
                behavior.state = if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    BottomSheetBehavior.STATE_EXPANDED
                }
            }
            else -> throw IllegalArgumentException("Unknown click action $kind")
        }
    }
}
