/*
 * Builds the Hazard entry of the report card from the shared image-button layout. It sets the
 * warning icon, a theme tint and the label, then attaches a HazardReportClickListener to the whole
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
import report.cards.HazardReportClickListener

class FluidEventReportHazardButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    init {
        inflate(context, R.layout.view_action_card_report_image_button, this)
        findViewById<AppCompatImageView>(R.id.image)?.setImageResource(R.drawable.ic_warning)
        // The tint is resolved from the colorHazard attribute of the theme the context carries, so
        // it follows that theme.
        findViewById<AppCompatImageView>(R.id.image)?.imageTintList = (ThemeAttrs.resolveColorStateList(context,
            R.attr.colorHazard))
        findViewById<AppCompatTextView>(R.id.text)?.text = "Hazard"

        setOnClickListener(HazardReportClickListener())
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
