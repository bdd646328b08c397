/*
 * Image button whose clicks are handled by a new StopButtonClickListener that it creates when the
 * button is built.
 */
package com.privobex.app.ui.main_activity.views.fluid.bottom_card.top

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import stopbutton.StopButtonClickListener

/**
 * FluidBcStopButtonView implements the stop button.
 */
class FluidBcStopButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageButton(context, attrs) {

    init {
        setOnClickListener(StopButtonClickListener())

    }
}
