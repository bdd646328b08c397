/*
 * Configures the R8 Bluetooth row for BaseFluidQuamemexStatusItemView by naming the manager, the
 * connection type that enables it, the control activity to open and the event class that signals
 * status changes.
 */
package com.privobex.app.ui.main_activity.views.fluid.start_screen.config_status

import android.content.Context
import android.util.AttributeSet
import com.privobex.app.events.types.radar.R8ConnectionStatusChangeEvent
import com.privobex.app.settings.definitions.rd.SVConnectionType
import com.privobex.app.ui.quamemex.r8_activity.R8ControlActivity
import quamemex.QuamemexManager

class FluidfR8StatusItemView(context: Context, attrs: AttributeSet?) : BaseFluidQuamemexStatusItemView(context, attrs) {

    override val title = "R8 Bluetooth Connection"

    /**
     * The QuamemexManager object itself is used, not an instance obtained from a factory.
     */
    override val mgr = QuamemexManager

    override val expectedConnectionType = SVConnectionType.Value.R8

    override val controlActivityClass = R8ControlActivity::class

    override val statusChangeEventClass = R8ConnectionStatusChangeEvent::class
}
