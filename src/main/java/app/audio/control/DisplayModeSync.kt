package app.audio.control

import app.alerts4.RadarAlertManager
import app.ble.V1ConnectionManager
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.radar.connection.ConnectionState
import com.privobex.app.events.types.radar.RadarLaserAlertsEvent
import com.privobex.app.events.types.radar.V1AlertTableReceivedEvent
import com.privobex.app.events.types.radar.V1ConnectionStatusChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.operational.SVDisplayMode

/**
 * Switches the device display on or off to follow the display-mode setting. It is re-evaluated on
 * every alert-table, laser-alert or connection-status event.
 */
class DisplayModeSync : RadarEventHandler() {

    override val subscriptions = listOf(
        ClassReceiverSlot(V1AlertTableReceivedEvent::class, QueueType.REALTIME),
        ClassReceiverSlot(RadarLaserAlertsEvent::class, QueueType.REALTIME),
        ClassReceiverSlot(V1ConnectionStatusChangeEvent::class, QueueType.HIGH)
    )

    override fun onEvent(event: Event) = when (event) {
        is V1AlertTableReceivedEvent -> processData()
        is RadarLaserAlertsEvent -> processData()
        is V1ConnectionStatusChangeEvent -> processData()
        else -> BaseSubscriber.logUnprocessed(event)
    }

    fun processData() {
        // Nothing is sent while disconnected. The status-change event runs this again on connect,
        // so the setting is applied then.
        if (V1ConnectionManager.instance.connectionState != ConnectionState.Connected) return

        val isActive = when (AppSettings.rd.operational.displayMode.value) {
            SVDisplayMode.Value.ALWAYS_ON    -> true
            SVDisplayMode.Value.ALWAYS_OFF   -> false
            // True only if at least one active alert is unmuted. No active alerts gives false,
            // which turns the display off.
            SVDisplayMode.Value.WHEN_UNMUTED -> RadarAlertManager.findActiveAlerts().let { it.isNotEmpty() && it.any { alert -> !alert.isMuted } }
            SVDisplayMode.Value.WHEN_BEEPER  -> RadarAlertManager.findActiveAlerts().let { it.isNotEmpty() && it.any { alert -> alert.backgroundSound != null } }
            // This mode reads the device's own alert table rather than findActiveAlerts().
            SVDisplayMode.Value.WHEN_ANY     -> V1ConnectionManager.instance.alertTable.isNotEmpty()
        }

        V1ConnectionManager.instance.let {
            if(isActive) {
                // The display is written only when its state differs, so repeated events send
                // nothing. A null connection compares unequal to both true and false and is left
                // untouched.
                if (it.connection?.displayActive == false) {
                    it.connection!!.displayActive = true
                    it.connection!!.audioController?.setEnabled(true, null)
                }
            } else {
                if (it.connection?.displayActive == true) {
                    it.connection!!.displayActive = false
                    it.connection!!.audioController?.setEnabled(false, null)
                }
            }
        }
    }
}
