/*
 * A status text view bound to R8ConnectionStatusChangeEvent and the shared QuamemexManager; the
 * event class it supplies is the same one the R8 alerts, firmware and settings views use.
 */
package com.privobex.app.ui.quamemex.r8_activity.connection

import android.content.Context
import android.util.AttributeSet
import quamemex.QuamemexManager
import com.privobex.app.events.types.radar.R8ConnectionStatusChangeEvent
import app.quamemex.ui.StatusChangeTextView
import kotlin.jvm.JvmOverloads

class R8ConnectionStatusTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):
    StatusChangeTextView(context, attrs)
{
    override val statusChangeEventClass get() = R8ConnectionStatusChangeEvent::class

    /**
     * Returns the same QuamemexManager.instance that the other R8 views use.
     */
    override val mgr get() = QuamemexManager.instance
}
