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
import com.privobex.app.settings.definitions.rd.operational.SVMutingMode

/**
 * Mutes or unmutes the device to follow the muting-mode setting, re-evaluated on the same events
 * as DisplayModeSync.
 */
class MutingModeSync : RadarEventHandler() {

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
        if (V1ConnectionManager.instance.connectionState != ConnectionState.Connected) return

        val isMuted = when (AppSettings.rd.operational.mutingMode.value) {
            SVMutingMode.Value.ALWAYS_MUTED -> true
            // Null means leave muting alone. This mode never sends an unmute, so a mute set on the
            // device stays.
            SVMutingMode.Value.ALWAYS_UNMUTED -> null
            // Mutes only when every active alert is muted. Alerts [muted, unmuted] give false. No
            // active alerts also gives false, which unmutes.
            SVMutingMode.Value.WHEN_UNMUTED -> RadarAlertManager.findActiveAlerts().let { it.isNotEmpty() && it.all { alert -> alert.isMuted } }
            SVMutingMode.Value.WHEN_BEEPER  -> RadarAlertManager.findActiveAlerts().let { it.isNotEmpty() && it.all { alert -> alert.backgroundSound == null } }
        }

        val manager = V1ConnectionManager.instance

        // byte 8, bit 0x10 of the display data tells whether the device is muted
        if (isMuted == true) {
            // Sends only when the reported state differs from the wanted one. With no display data
            // yet, nothing is sent.
            if(manager.displayData?.let { (it.data[8].toInt() and 0x10) == 0 } == true) {
                manager.connection?.audioController?.setMuting(true, null)
            }
        } else if (isMuted == false) {
            if(manager.displayData?.let { (it.data[8].toInt() and 0x10) != 0 } == true) {
                manager.connection?.audioController?.setMuting(false, null)
            }
        }
    }
}
