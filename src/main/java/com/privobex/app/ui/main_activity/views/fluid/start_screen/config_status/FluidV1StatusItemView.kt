/*
 * Shows the V1 Bluetooth connection row in the start screen's config status list by filling in the
 * title, description, tap action, event slots and status that BaseFluidStatusItemView asks for.
 * The status getter hides the row's status (returns null) unless the V1G2 connection type is
 * selected; otherwise it maps V1ConnectionManager's current state to a label, icon and theme color
 * attribute. Through eventSlots it declares interest in V1ConnectionStatusChangeEvent on the
 * MEDIUM queue. Tapping the row opens V1ControlActivity.
 */
package com.privobex.app.ui.main_activity.views.fluid.start_screen.config_status

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import app.ble.V1ConnectionManager
import app.radar.connection.ConnectionState
import app.dedup.ClassReceiverSlot
import app.dedup.QueueType
import com.privobex.app.R
import com.privobex.app.events.types.radar.V1ConnectionStatusChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.SVConnectionType
import com.privobex.app.ui.v1_activity.V1ControlActivity

class FluidV1StatusItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseFluidStatusItemView(context, attrs) {

    override val title: String = "V1 Bluetooth Connection"

    override val description: String = "Radar detector integration"

    override fun performAction() {
        val intent = Intent(context, V1ControlActivity::class.java)

        // Starting from the hosting activity rather than a plain context means Android needs no
        // FLAG_ACTIVITY_NEW_TASK for this launch.
        activity.startActivity(intent)
    }

    /**
     * This is a getter, so each read builds a new one-element list.
     */
    override val eventSlots get() = listOf(
        ClassReceiverSlot(V1ConnectionStatusChangeEvent::class, QueueType.MEDIUM)
    )

    /**
     * Lint's resource-type check is suppressed on the getter because R.attr ids are passed as the
     * color argument next to drawable ids.
     */
    @get:SuppressLint("ResourceType")
    override val status: StatusItemContent? get() {
        // For example, with the R8 type selected this returns null before the V1 manager is ever
        // queried.
        if (AppSettings.rd.connectionType.value != SVConnectionType.Value.V1G2) return null

        // This when has no else, so adding a ConnectionState value will not compile until it
        // gets a row here.
        return when (V1ConnectionManager.getInstance().connectionState) {
            ConnectionState.Disconnected ->     StatusItemContent("Disconnected",        R.drawable.ic_close_white,          R.attr.colorError)
            ConnectionState.Connecting ->       StatusItemContent("Connecting",          R.drawable.ic_outline_watch_later,  R.attr.colorOnSurface)
            ConnectionState.Connected ->        StatusItemContent("Connected",           R.drawable.ic_check_white,          R.attr.colorSuccess)
            // Disconnecting reuses Connecting's clock icon but takes the error color.
            ConnectionState.Disconnecting ->    StatusItemContent("Disconnecting",       R.drawable.ic_outline_watch_later,  R.attr.colorError)
            ConnectionState.Failed ->           StatusItemContent("Connection failed",   R.drawable.ic_close_white,          R.attr.colorError)
            ConnectionState.Lost ->             StatusItemContent("Connection lost",     R.drawable.ic_close_white,          R.attr.colorError)
        }
    }

}
