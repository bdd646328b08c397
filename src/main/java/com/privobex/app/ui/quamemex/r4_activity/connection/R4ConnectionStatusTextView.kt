/*
 * Connection status text for the R4. The base text view gets the R4 manager singleton and the R4
 * connection-status event type to follow.
 */
package com.privobex.app.ui.quamemex.r4_activity.connection

import android.content.Context
import android.util.AttributeSet
import com.privobex.app.events.types.radar.R4ConnectionStatusChangeEvent
import kotlin.reflect.KClass
import r4.R4Manager
import app.quamemex.ui.StatusChangeTextView

class R4ConnectionStatusTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : StatusChangeTextView(context, attrs) {
    /**
     * Typed as R4Manager rather than the generic manager type, and fetched from the singleton on
     * each read.
     */
    override val mgr: R4Manager get() = R4Manager.instance

    override val statusChangeEventClass: KClass<R4ConnectionStatusChangeEvent> get() = R4ConnectionStatusChangeEvent::class
}
