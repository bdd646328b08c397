/*
 * Status card for R4 alerts. The base card gets the R4 manager and the R4 connection-status event
 * type, and this class only adds its content layout.
 */
package com.privobex.app.ui.quamemex.r4_activity.alerts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import quamemex.BaseStatusCardView
import com.privobex.app.R
import com.privobex.app.events.types.radar.R4ConnectionStatusChangeEvent
import kotlin.reflect.KClass
import r4.R4Manager

class R4AlertsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseStatusCardView(context, attrs) {
    override val mgr get() = R4Manager.instance
    override val statusChangeEventClass: KClass<R4ConnectionStatusChangeEvent> get() = R4ConnectionStatusChangeEvent::class

    init {
        // Inflates view_r4_alerts with this card as the parent, so the layout's views become
        // children of the card during construction.
        View.inflate(context, R.layout.view_r4_alerts, this)
    }
}
