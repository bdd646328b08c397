/*
 * Builds one hazard-submit button whose alert type comes from the XML attributes it was inflated
 * with. That type selects the label text and the icon, and the icon is tinted with the theme's
 * colorHazard. The same type is handed to the click listener, so the tapped button reports its own
 * type.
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
import report.cards.HazardSubmitClickListener

class FluidEventReportHazardSubmitButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    companion object {
        const val DEFAULT_STATE = 0
    }

    init {
        val type = attrs.alertType
        // Any type outside these six makes error() throw IllegalStateException, which fails
        // construction before anything is inflated.
        val label = when(type) {
            // The non-breaking space keeps the last two words on one line when the label wraps.
            AlertType.CAR_ON_SHOULDER -> "Vehicle stopped on\u00a0shoulder"
            AlertType.CAR_ON_ROAD -> "Vehicle stopped on\u00a0road"
            AlertType.OBJECT_ON_ROAD -> "Object on road"
            AlertType.ANIMALS -> "Animals"
            AlertType.POTHOLE -> "Pothole"
            AlertType.ROAD_KILL -> "Road kill"
            else -> error("Unsupported report type")
        }

        val img = when(type) {
            AlertType.CAR_ON_SHOULDER -> R.drawable.ic_car_on_shoulder
            AlertType.CAR_ON_ROAD -> R.drawable.ic_car_on_road
            AlertType.OBJECT_ON_ROAD -> R.drawable.ic_object_on_road
            AlertType.ANIMALS -> R.drawable.ic_animals
            AlertType.POTHOLE -> R.drawable.ic_pothole
            AlertType.ROAD_KILL -> R.drawable.ic_roadkill
            else -> error("Unsupported report type")
        }

        inflate(context, R.layout.view_action_card_report_hazard_button, this)
        findViewById<AppCompatTextView>(R.id.textLabel)?.text = label
        findViewById<AppCompatImageView>(R.id.imgIcon)?.apply {
            setImageResource(img)
            imageTintList = ThemeAttrs.resolveColorStateList(context, R.attr.colorHazard)
        }

        // Gets the resolved type, so one listener class serves all six buttons.
        setOnClickListener(HazardSubmitClickListener(context, type))
    }
}
