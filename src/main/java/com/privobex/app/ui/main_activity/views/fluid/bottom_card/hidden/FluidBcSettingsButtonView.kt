/*
 * Image button whose only behavior is to hand clicks to a FinishOrSettingsClickListener.
 */
package com.privobex.app.ui.main_activity.views.fluid.bottom_card.hidden

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import app.clicks.FinishOrSettingsClickListener

class FluidBcSettingsButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageButton(context, attrs) {

    init {
        setOnClickListener(FinishOrSettingsClickListener(1))
    }

    companion object {
        const val defaultValue = 0
    }
}
