/*
 * A status card that inflates view_r8_alerts into itself and gives its base class the
 * R8ConnectionStatusChangeEvent class and the shared QuamemexManager instance.
 */
package com.privobex.app.ui.quamemex.r8_activity.alerts

import quamemex.BaseStatusCardView
import android.content.Context
import android.util.AttributeSet
import quamemex.QuamemexManager
import com.privobex.app.R
import com.privobex.app.events.types.radar.R8ConnectionStatusChangeEvent
import kotlin.jvm.JvmOverloads

class R8AlertsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):
    BaseStatusCardView(context, attrs)
{
    init {
        inflate(context, R.layout.view_r8_alerts, this)
    }

    /**
     * These getter-only overrides have no backing field, so they return a value even if the base
     * constructor reads them before this class's init block runs.
     */
    override val mgr                     get() = QuamemexManager.instance
    override val statusChangeEventClass  get() = R8ConnectionStatusChangeEvent::class

}
