/*
 * An image button whose only behavior, set at construction, is a ProfileControlClickListener built
 * from its context and the value 1.
 */
package com.privobex.app.ui.main_activity.views.fluid.action_card

import android.content.Context
import android.util.AttributeSet
import app.ui.profilecontrol.ProfileControlClickListener

@Suppress("NOTHING_TO_INLINE")
class FluidGenericBackButtonView
    @JvmOverloads constructor(
        context: Context,
        attributes: AttributeSet? = null
    )
    : androidx.appcompat.widget.AppCompatImageButton(
        context,
        attributes
    )
{
    init {
        this.setOnClickListener(ProfileControlClickListener(
            context,
            1
        ))
    }
}
