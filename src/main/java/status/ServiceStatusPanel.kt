package status

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.privobex.app.ui.main_activity.views.fluid.action_card.status.FluidAcServiceStatusAircraftView
import com.privobex.app.ui.main_activity.views.fluid.action_card.status.FluidAcServiceStatusBluetoothView
import com.privobex.app.ui.main_activity.views.fluid.action_card.status.FluidAcServiceStatusCrowdsourcedView
import com.privobex.app.ui.main_activity.views.fluid.action_card.status.FluidAcServiceStatusGpsView

/**
 * The action-card page listing the service's sources: GPS, crowd-sourced reports, aircraft and the
 * radar detector, one status row each.
 */
class ServiceStatusPanel(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
        addView(FluidAcServiceStatusGpsView(context))
        addView(FluidAcServiceStatusCrowdsourcedView(context))
        addView(FluidAcServiceStatusAircraftView(context))
        addView(FluidAcServiceStatusBluetoothView(context))
    }
}
