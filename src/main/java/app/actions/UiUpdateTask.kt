package app.actions

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.altelio.DriverInfoProvider
import app.weather.overlay.HeatmapLayer
import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.FluidStreetNameView
import com.privobex.app.ui.main_activity.views.fluid.widgets.FluidWidgetWxView

/**
 * UI refreshes keyed by kind, run on the UI thread.
 * 3 = street name: the current street while the showStreet setting is on, hidden otherwise or
 * without a name; 4 = weather annotation widget: the active weather layer's annotation, hidden
 * while there is none.
 */
class UiUpdateTask(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            3 -> {
                val view = target as FluidStreetNameView
                val street = DriverInfoProvider.current()?.streetName
                view.text = street ?: ""
                view.visibility = if (AppSettings.display.showStreet.value && !street.isNullOrEmpty()) View.VISIBLE else View.GONE
            }
            4 -> {
                val view = target as FluidWidgetWxView
                val annotation = HeatmapLayer.currentAnnotationText()
                view.findViewById<AppCompatTextView>(R.id.textWxAnnotation)?.text = annotation ?: ""
                view.visibility = if (annotation.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            else -> throw IllegalArgumentException("Unknown UI update $kind")
        }
    }
}
