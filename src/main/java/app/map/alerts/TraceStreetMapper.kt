package app.map.alerts

import app.dedup.QueueType
import app.dedup.SettingsReceiverSlot
import com.privobex.app.settings.definitions.display.map.SVTraceStreet

/**
 * Wraps a trace-street setting into a HIGH-queue settings slot.
 */
object TraceStreetMapper : (SVTraceStreet) -> SettingsReceiverSlot<SVTraceStreet> {
    override fun invoke(it: SVTraceStreet): SettingsReceiverSlot<SVTraceStreet> =
        SettingsReceiverSlot(
            it,
            QueueType.HIGH
        )
}
