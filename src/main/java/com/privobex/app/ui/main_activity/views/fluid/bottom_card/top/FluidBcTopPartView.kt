/*
 * Custom view that inflates one of two layouts into itself at construction, picking the small
 * variant when `attrs.isSmall` is true; it has no other behaviour.
 */
package com.privobex.app.ui.main_activity.views.fluid.bottom_card.top

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.privobex.app.R
import app.support.isSmall

class FluidBcTopPartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    init {
        val isSmall = attrs.isSmall
        val layoutRes = when {
            isSmall -> R.layout.view_bottom_card_top__fluid_small
            else -> R.layout.view_bottom_card_top__fluid
        }

        // Passing this view as root attaches the inflated views as its children.
        View.inflate(context, layoutRes, this)
    }
}
