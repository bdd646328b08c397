package com.privobex.app.ui.main_activity.views.fluid.start_screen.config_status

import android.content.Context
import android.util.AttributeSet

import com.privobex.app.events.types.radar.R4ConnectionStatusChangeEvent
import com.privobex.app.settings.definitions.rd.SVConnectionType
import com.privobex.app.ui.quamemex.r4_activity.R4ControlActivity

import r4.R4Manager

/**
 * Binds the shared Quamemex status row to the R4 connection manager, the R4 connection type, its
 * control activity and its status-change event.
 */
class FluidR4StatusItemView(
    context: Context,
    attrs: AttributeSet? = null,
) : BaseFluidQuamemexStatusItemView(context, attrs) {
    override val mgr get() = R4Manager.instance

    override val title = "R4 Bluetooth Connection"

    override val controlActivityClass = R4ControlActivity::class

    override val expectedConnectionType =
        SVConnectionType.Value.R4

    override val statusChangeEventClass =
        R4ConnectionStatusChangeEvent::class
}
