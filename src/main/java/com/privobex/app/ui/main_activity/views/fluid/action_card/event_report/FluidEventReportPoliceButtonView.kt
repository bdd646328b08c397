/*
 * Builds the Police entry of the report card from the shared image-button layout. It sets the
 * police icon, a theme tint and the label, then attaches a PoliceOrVoiceClickListener to the whole
 * view, so a tap anywhere on it counts.
 */
package com.privobex.app.ui.main_activity.views.fluid.action_card.event_report

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.support.ThemeAttrs
import com.privobex.app.R
import report.cards.PoliceOrVoiceClickListener

class FluidEventReportPoliceButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    init {
        inflate(context, R.layout.view_action_card_report_image_button, this)
        findViewById<AppCompatImageView>(R.id.image)?.setImageResource(R.drawable.ic_police)
        // The tint is resolved from the colorAircraft attribute of the theme the context carries,
        // the same attribute the police submit buttons use.
        findViewById<AppCompatImageView>(R.id.image)?.imageTintList = (ThemeAttrs.resolveColorStateList(context,
            R.attr.colorAircraft))
        findViewById<AppCompatTextView>(R.id.text)?.text = "Police"

        setOnClickListener(PoliceOrVoiceClickListener(0))
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
