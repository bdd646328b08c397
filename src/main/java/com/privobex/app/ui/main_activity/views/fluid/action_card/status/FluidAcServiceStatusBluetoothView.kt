/*
 * Bluetooth-connection row that redraws on Bluetooth visualization change events. It takes its
 * text and colour from the last status held by the activity view model's fetcher status
 * controller.
 */
package com.privobex.app.ui.main_activity.views.fluid.action_card.status

import android.content.Context
import android.util.AttributeSet
import com.privobex.app.R
import com.privobex.app.events.types.state.BluetoothVisChangeEvent
import com.privobex.app.service.statuses.FetcherStatusVis.Color
import app.dedup.ClassReceiverSlot
import app.dedup.QueueType

class FluidAcServiceStatusBluetoothView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseFluidAcServiceStatusItemView(context, attrs) {
    override val title = "Bluetooth connection"
    override val eventSlots get() = listOf(ClassReceiverSlot(BluetoothVisChangeEvent::class, QueueType.MEDIUM))
    override val iconId = R.drawable.ic_bluetooth
    override fun getTextAndColor(): Pair<String, Int>? {
        // With no status recorded yet, returning null makes the base view show an empty message in
        // the theme_null colour.
        val bluetooth = activity.viewModel.fetcherStatusController.lastStatus ?: return null
        // Each status colour maps to a theme attribute, for example RED gives colorError and GREEN
        // gives colorSuccess.
        val color = when (bluetooth.color) {
            Color.GREEN -> R.attr.colorSuccess
            Color.YELLOW -> R.attr.colorWarning
            Color.RED -> R.attr.colorError
            Color.NONE -> R.attr.colorOnSurface
        }
        return bluetooth.text to color
    }
}
