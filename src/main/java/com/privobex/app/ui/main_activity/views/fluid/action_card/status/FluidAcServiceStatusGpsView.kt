/*
 * GPS-status row whose text and colour come from GpsStatusModule's current visualization. It
 * listens on two MEDIUM-queue slots: GPS status change events and the general units setting. A
 * change to either one rebuilds the row.
 */
package com.privobex.app.ui.main_activity.views.fluid.action_card.status

import android.content.Context
import android.util.AttributeSet
import com.privobex.app.R
import com.privobex.app.events.types.location.GpsStatusChangeEvent
import com.privobex.app.service.statuses.FetcherStatusVis.Color
import com.privobex.app.settings.definitions.AppSettings
import app.dedup.ClassReceiverSlot
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import app.gps.GpsStatusModule

class FluidAcServiceStatusGpsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : BaseFluidAcServiceStatusItemView(context, attrs) {
    override val title = "GPS status"
    override val iconId = R.drawable.ic_gps
    override fun getTextAndColor(): Pair<String, Int> {
        // The status is read fresh on every redraw, including the redraw triggered by a
        // units-setting change.
        val gps = GpsStatusModule.current().getVisualization(activity)
        // Each status colour maps to a theme attribute, for example YELLOW gives colorWarning.
        val color = when (gps.color) {
            Color.GREEN -> R.attr.colorSuccess
            Color.YELLOW -> R.attr.colorWarning
            Color.RED -> R.attr.colorError
            Color.NONE -> R.attr.colorOnSurface
        }
        return gps.text to color
    }

    /**
     * Both slots share the single MEDIUM queue type bound by let, and the list is rebuilt on each
     * access.
     */
    override val eventSlots: List<ReceiverSlot>
        get() = QueueType.MEDIUM.let {
            listOf(
                ClassReceiverSlot(GpsStatusChangeEvent::class, it),
                SettingsReceiverSlot(AppSettings.general.units, it)
            )
        }
}
