/*
 * Applies the current screen margins as map padding, once on resume and again on each
 * margins-change event, which is posted to the UI thread. After onDestroy, updateMargins does
 * nothing.
 */
package app.map.alerts

import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.map.controller.MapScreenController
import com.privobex.app.events.types.ui.MapMarginsChangeEvent
import com.privobex.app.ui.main_activity.MainActivity

class MapMarginsOverlay(
    private val activity: MainActivity,
    private val gMap: MapScreenController
) : AlertMapListener {

    private val eventListener = object : BaseSubscriber(this) {
        override fun handle(event: Event) {
            when (event) {
                is MapMarginsChangeEvent -> activity.runOnUiThread { updateMargins() }
                else -> logUnprocessed(event)
            }
        }

        override fun getSlots(): List<ReceiverSlot> {
            return listOf<ReceiverSlot>(
                ClassReceiverSlot(MapMarginsChangeEvent::class, QueueType.HIGH),
            )
        }
    }

    /**
     * After subscribing, the current margins are applied at once rather than waiting for the next
     * change event.
     */
    override fun onResume() {
        eventListener.subscribe()
        updateMargins()
    }

    private var destroyed = false

    override fun onDestroy() {
        eventListener.unsubscribe()
        destroyed = true
    }

    fun updateMargins() {
        if (destroyed) return
        val r = activity.lifecycleBridge.margins.value
        // Margins are applied as map padding only when none is negative
        if (!(r.left < 0 || r.right < 0 || r.top < 0 || r.bottom < 0))
            gMap.mapCtl.setPadding(r.left, r.top, r.right, r.bottom)
    }
}
