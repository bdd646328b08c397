/*
 * Fits the shared alert table view to the R4 by giving it the R4 manager singleton and the event
 * type for R4 alert tables.
 */
package com.privobex.app.ui.quamemex.r4_activity.alerts

import android.content.Context
import android.util.AttributeSet
import quamemex.BaseAlertTableView
import com.privobex.app.events.types.radar.R4AlertTableReceivedEvent
import kotlin.reflect.KClass
import r4.R4Manager

class R4AlertsTableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseAlertTableView(context, attrs) {
    override val mgr: R4Manager get() = R4Manager.instance

    /**
     * The event type is given as a KClass, so this class picks a type only and creates no event
     * itself.
     */
    override val alertTableReceivedEventClass: KClass<R4AlertTableReceivedEvent> get() = R4AlertTableReceivedEvent::class
}
