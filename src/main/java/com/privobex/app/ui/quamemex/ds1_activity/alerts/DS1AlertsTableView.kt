/*
 * Specializes the base alert table view for the DS1: it reads from the DS1 connection singleton
 * and listens for the DS1 alert-table-received event class.
 */
package com.privobex.app.ui.quamemex.ds1_activity.alerts

import android.content.Context
import android.util.AttributeSet
import app.ds1.Ds1Connection
import quamemex.BaseAlertTableView
import com.privobex.app.events.types.radar.DS1AlertTableReceivedEvent

class DS1AlertsTableView(
    context: Context,
    attrs: AttributeSet?,
) : BaseAlertTableView(context, attrs) {
    override val mgr: Ds1Connection get() = Ds1Connection.instance

    override val alertTableReceivedEventClass get() = DS1AlertTableReceivedEvent::class
}
