/*
 * Aircraft-alert row that redraws on aircraft fetcher status changes queued at MEDIUM priority. It
 * shows the text of AircraftFetcher's current status visualization and maps that status's colour
 * to a theme attribute.
 */
package com.privobex.app.ui.main_activity.views.fluid.action_card.status

import android.content.Context
import android.util.AttributeSet
import com.privobex.app.R
import com.privobex.app.events.types.aircraft.AircraftFetcherStatusChangeEvent
import com.privobex.app.service.fetchers.aircraft.AircraftFetcher
import com.privobex.app.service.statuses.FetcherStatusVis.Color
import app.dedup.ClassReceiverSlot
import app.dedup.QueueType

class FluidAcServiceStatusAircraftView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : BaseFluidAcServiceStatusItemView(context, attrs) {
    override val title = "Aircraft alerts"
    /**
     * The getter builds a new single-slot list on each access rather than storing one.
     */
    override val eventSlots get() = listOf(ClassReceiverSlot(AircraftFetcherStatusChangeEvent::class, QueueType.MEDIUM))
    override val iconId = R.drawable.ic_plane_com
    override fun getTextAndColor(): Pair<String, Int> {
        val aircraft = AircraftFetcher.currentStatus().getVisualization(activity)
        // The when expression covers every Color value, for example YELLOW gives colorWarning and
        // NONE gives colorOnSurface. The result is never null, so this row never falls back to the
        // theme_null reset.
        val color = when (aircraft.color) {
            Color.GREEN -> R.attr.colorSuccess
            Color.YELLOW -> R.attr.colorWarning
            Color.RED -> R.attr.colorError
            Color.NONE -> R.attr.colorOnSurface
        }
        return aircraft.text to color
    }
}
