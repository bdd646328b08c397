package com.privobex.app.ui.quamemex.r4_activity.alerts

import android.content.Context
import android.util.AttributeSet
import quamemex.BaseAlertTableView
import com.privobex.app.events.types.radar.R4AlertTableReceivedEvent
import kotlin.reflect.KClass
import r4.R4Manager

class R4AlertsTableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseAlertTableView(context, attrs) {
    override fun getMgr(): R4Manager = R4Manager.instance

    /**
     * The R4 manager and this alert-table event type should both name the same detector.
     */
    override fun getAlertTableReceivedEventClass(): KClass<R4AlertTableReceivedEvent> = R4AlertTableReceivedEvent::class
}
