/*
 * Binds the radar detector status row to the DS1: its control activity, status change event, DS1
 * connection type and the shared Ds1Connection manager.
 */
package com.privobex.app.ui.main_activity.views.fluid.start_screen.config_status

import android.content.Context
import android.util.AttributeSet

import quamemex.BaseQuamemexControlActivity
import app.ds1.Ds1Connection
import app.map.lifecycle.RadarDetectorManager

import com.privobex.app.events.types.radar.QuamemexStatusEvent
import com.privobex.app.events.types.radar.DS1ConnectionStatusChangeEvent
import com.privobex.app.settings.definitions.rd.SVConnectionType
import com.privobex.app.ui.quamemex.ds1_activity.DS1ControlActivity

import kotlin.reflect.KClass

class FluidDS1StatusItemView(context: Context, attrs: AttributeSet?)
    : BaseFluidQuamemexStatusItemView(context, attrs) {

    override val title: String
        get() = "DS1 Bluetooth Connection"

    override val controlActivityClass: KClass<out BaseQuamemexControlActivity>
        get() = DS1ControlActivity::class

    override val statusChangeEventClass: KClass<out QuamemexStatusEvent>
        get() = DS1ConnectionStatusChangeEvent::class

    override val expectedConnectionType: SVConnectionType.Value
        get() = SVConnectionType.Value.DS1

    override val mgr: RadarDetectorManager<*, *>
        get() = Ds1Connection.instance
}
