/*
 * Firmware version view for the R4. It hands the base status view the R4 connection-status event
 * type and the R4 manager singleton.
 */
package com.privobex.app.ui.quamemex.r4_activity.connection

import android.content.Context
import android.util.AttributeSet
import com.privobex.app.events.types.radar.R4ConnectionStatusChangeEvent
import kotlin.reflect.KClass
import r4.R4Manager
import app.quamemex.ui.QuamemexStatusView

class R4FirmwareVersionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : QuamemexStatusView(context, attrs) {

    override val statusChangeEventClass: KClass<R4ConnectionStatusChangeEvent> get() = R4ConnectionStatusChangeEvent::class

    /**
     * No type is written here, so the type is inferred from R4Manager.instance, and the singleton
     * is read again on each access.
     */
    override val mgr get() = R4Manager.instance

}
