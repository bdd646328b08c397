/*
 * Crowd-sourced-alert row that redraws when the crowd-sourced fetcher's status changes. Its text
 * and colour come from that fetcher's status visualization, built with the activity as context.
 */
package com.privobex.app.ui.main_activity.views.fluid.action_card.status

import android.content.Context
import android.util.AttributeSet
import com.privobex.app.R
import com.privobex.app.events.types.crowdsourced.CrowdsourcedFetcherStatusChangeEvent
import com.privobex.app.service.statuses.FetcherStatusVis.Color
import app.alerts.clustering.CrowdsourcedFetcher
import app.dedup.ClassReceiverSlot
import app.dedup.QueueType

class FluidAcServiceStatusCrowdsourcedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : BaseFluidAcServiceStatusItemView(context, attrs) {
    override val title = "Crowd-sourced alerts"
    override val eventSlots get() = listOf(ClassReceiverSlot(CrowdsourcedFetcherStatusChangeEvent::class, QueueType.MEDIUM))
    override val iconId = R.drawable.ic_people
    /**
     * This always returns a pair, so the base view's null reset path is never taken for this row.
     */
    override fun getTextAndColor(): Pair<String, Int> {
        val crowdsourced = CrowdsourcedFetcher.status.getVisualization(activity)
        // Each status colour maps to a theme attribute, for example NONE gives colorOnSurface, the
        // neutral on-surface colour.
        val color = when (crowdsourced.color) {
            Color.GREEN -> R.attr.colorSuccess
            Color.YELLOW -> R.attr.colorWarning
            Color.RED -> R.attr.colorError
            Color.NONE -> R.attr.colorOnSurface
        }
        return crowdsourced.text to color
    }
}
