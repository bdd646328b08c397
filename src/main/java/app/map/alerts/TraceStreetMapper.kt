/*
 * Wraps the trace-street setting in a settings receiver slot on the HIGH queue, so the alert layer
 * also receives that setting's changes.
 */
package app.map.alerts

import app.dedup.QueueType
import app.dedup.SettingsReceiverSlot
import com.privobex.app.settings.definitions.display.map.SVTraceStreet

object TraceStreetMapper : (SVTraceStreet) -> SettingsReceiverSlot {
    override fun invoke(it: SVTraceStreet): SettingsReceiverSlot =
        SettingsReceiverSlot(
            it,
            QueueType.HIGH
        )
}
