/*
 * Builds the Accident entry of the report card from the shared image-button layout. It sets a
 * fixed icon, a theme tint and the label, then attaches an AccidentReportClickListener to the
 * whole view, so a tap anywhere on it counts.
 */
package com.privobex.app.ui.main_activity.views.fluid.action_card.event_report

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.support.ThemeAttrs
import com.privobex.app.R
import report.cards.AccidentReportClickListener

class FluidEventReportAccidentButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    init {
        inflate(context, R.layout.view_action_card_report_image_button, this)
        findViewById<AppCompatImageView>(R.id.image)?.setImageResource(R.drawable.ic_accident_minor)
        // The tint is resolved from the colorCamera attribute of the theme the context carries, so
        // it follows that theme.
        findViewById<AppCompatImageView>(R.id.image)?.imageTintList = (ThemeAttrs.resolveColorStateList(context,
            R.attr.colorCamera))
        findViewById<AppCompatTextView>(R.id.text)?.text = "Accident"

        setOnClickListener(AccidentReportClickListener())
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
