/*
 * A status view that passes R8ConnectionStatusChangeEvent and the shared QuamemexManager to its
 * base class; both are getters, so nothing is captured when the view is constructed.
 */
package com.privobex.app.ui.quamemex.r8_activity.connection

import android.content.Context
import android.util.AttributeSet
import quamemex.QuamemexManager
import com.privobex.app.events.types.radar.R8ConnectionStatusChangeEvent
import app.quamemex.ui.QuamemexStatusView
import kotlin.jvm.JvmOverloads

class R8FirmwareVersionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):
    QuamemexStatusView(context, attrs)
{
    override val statusChangeEventClass get() = R8ConnectionStatusChangeEvent::class
    override val mgr                    get() = QuamemexManager.instance
}
