/*
 * Specializes the base status card for the DS1, pairing the DS1 connection singleton with the DS1
 * connection-status-change event class.
 */
package com.privobex.app.ui.quamemex.ds1_activity.alerts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.ds1.Ds1Connection
import quamemex.BaseStatusCardView
import com.privobex.app.R
import com.privobex.app.events.types.radar.DS1ConnectionStatusChangeEvent
import kotlin.reflect.KClass

class DS1AlertsView(
    context: Context,
    attrs: AttributeSet?,
) : BaseStatusCardView(context, attrs) {
    override val statusChangeEventClass: KClass<DS1ConnectionStatusChangeEvent> get() = DS1ConnectionStatusChangeEvent::class

    override val mgr: Ds1Connection get() = Ds1Connection.instance

    /**
     * Inflates the alerts layout into the card in init, after the base class constructor has
     * already run.
     */
    init {
        View.inflate(context, R.layout.view_ds1_alerts, this)
    }
}
