/*
 * Builds one police or accident submit button from two XML attributes: the alert type and the
 * hwr_isOpposite flag. The type picks the first label line, the tint colour and the icon. The flag
 * picks the second label line and which of two layouts is inflated. Both values go to the click
 * listener, so a tap reports the kind of event and its direction. Any unsupported input throws
 * during construction.
 */
package com.privobex.app.ui.main_activity.views.fluid.action_card.event_report

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.alerts.handlers.SabreReportEventHandler.AlertType
import app.support.ThemeAttrs
import app.support.alertType
import com.privobex.app.R
import report.cards.PoliceAccidentSubmitClickListener

class FluidEventReportPoliceAccidentSubmitButtonView @JvmOverloads @Throws(Exception::class) constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    companion object {
        const val DEFAULT_STATE = 0
    }

    init {

        // attrs is asserted non-null, so building this view from code without attributes throws.
        // The raw string must be exactly true or false; a missing attribute or any other value
        // throws.
        val attributeValue = attrs!!.getAttributeValue("http://schemas.android.com/apk/res-auto",
            "hwr_isOpposite")
        val isOpposite = when (attributeValue) {
            "true" -> true
            "false" -> false
            else -> throw Exception("Invalid tag value " + attributeValue)
        }

        val type = attrs.alertType
        val what = when(type) {
            AlertType.POLICE_VISIBLE -> "Visible police"
            AlertType.POLICE_HIDING -> "Hiding police"
            AlertType.ACCIDENT_MINOR -> "Minor accident"
            AlertType.ACCIDENT_MAJOR -> "Major accident"
            else -> error("Unsupported report type")
        }

        val where = when (isOpposite) {
            true -> "Opposite direction"
            false -> "Same direction"
        }

        val color = when (type) {
            AlertType.POLICE_HIDING, AlertType.POLICE_VISIBLE -> R.attr.colorAircraft
            AlertType.ACCIDENT_MINOR, AlertType.ACCIDENT_MAJOR -> R.attr.colorCamera
            else -> error("Unsupported report type")
        }

        val img = when (type) {
            AlertType.POLICE_VISIBLE -> R.drawable.ic_visible
            AlertType.POLICE_HIDING -> R.drawable.ic_hidden
            AlertType.ACCIDENT_MINOR -> R.drawable.ic_accident_minor
            AlertType.ACCIDENT_MAJOR -> R.drawable.ic_accident_major
            else -> error("Unsupported report type")
        }

        // Makes a two-line label, so POLICE_HIDING with isOpposite true shows Hiding police above
        // Opposite direction.
        val label = what + "\n" + where

        // Opposite direction inflates the left-button layout, and same direction inflates the
        // right-button one.
        val layout = when (isOpposite) {
            false -> R.layout.view_action_card_report_police_accident_right_button
            true -> R.layout.view_action_card_report_police_accident_left_button
        }

        inflate(context, layout, this)
        findViewById<AppCompatTextView>(R.id.textLabel)?.text = label
        // Both layouts must contain imgIcon, because this lookup is asserted non-null.
        findViewById<AppCompatImageView>(R.id.imgIcon)!!.setImageResource(img)
        // The arrow and the icon share one tint: colorAircraft for police types and colorCamera
        // for accidents.
        findViewById<AppCompatImageView>(R.id.imgArrow)?.imageTintList = ThemeAttrs.resolveColorStateList(context, color)
        findViewById<AppCompatImageView>(R.id.imgIcon)?.imageTintList = ThemeAttrs.resolveColorStateList(context, color)

        setOnClickListener(PoliceAccidentSubmitClickListener(context, type, isOpposite))
    }
}
