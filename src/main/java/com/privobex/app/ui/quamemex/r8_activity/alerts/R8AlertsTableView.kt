package com.privobex.app.ui.quamemex.r8_activity.alerts

import quamemex.BaseAlertTableView
import android.content.Context
import android.util.AttributeSet
import quamemex.QuamemexManager
import com.privobex.app.events.types.radar.R8AlertTableReceivedEvent
import kotlin.jvm.JvmOverloads

class R8AlertsTableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):
    BaseAlertTableView(context, attrs)
{
    /**
     * Only R8AlertTableReceivedEvent is wired to this table; other detectors' alert-table events
     * use their own class.
     */
    override val alertTableReceivedEventClass get() = R8AlertTableReceivedEvent::class

    /**
     * A getter, so the shared QuamemexManager.instance is read on every access and never held by
     * this view.
     */
    override val mgr get() = QuamemexManager.instance
}
