package app.audio.control

import app.alerts.handlers.SettingsBoundController
import app.alerts4.RadarAlertManager
import app.commands.ResultHandlers
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.map.lifecycle.RadarDetectorManager
import app.support.AppUtils
import com.privobex.app.events.types.radar.RadarLaserAlertsEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.SVConnectionType
import com.privobex.app.settings.definitions.rd.operational.SVMutingMode
import kotlin.reflect.KClass

/**
 * MutingModeSync for a Bluetooth LE detector: mutes or unmutes it to follow the muting-mode
 * setting while it is the chosen source, re-evaluated when its alert table or connection changes
 * and when the alerts change.
 */
abstract class DetectorMutingSync(
    private val connectionType: SVConnectionType.Value,
    private val alertTableEvent: KClass<out Event>,
    private val statusEvent: KClass<out Event>,
) : SettingsBoundController() {

    abstract val manager: RadarDetectorManager<*, *>

    /** Logs a mute or unmute the detector did not take. */
    private object MuteResult : ResultHandlers.StatusHandler, ResultHandlers.InfoHandler {
        override fun invoke(success: Boolean, message: String) {
            if (!success) AppUtils.logWarning(this, "Detector muting failed: $message")
        }
    }

    override fun getSettingDefinitions() = listOf(AppSettings.rd.connectionType)

    override fun shouldBeEnabled() =
        AppSettings.rd.connectionType.getValue(settingsStore) == connectionType

    override fun activate() {}

    override fun deactivate() {}

    override fun getSlots() = listOf(
        ClassReceiverSlot(alertTableEvent, QueueType.REALTIME),
        ClassReceiverSlot(RadarLaserAlertsEvent::class, QueueType.REALTIME),
        ClassReceiverSlot(statusEvent, QueueType.HIGH)
    )

    override fun handle(event: Event) {
        if (!enabled) return
        if (alertTableEvent.isInstance(event) || event is RadarLaserAlertsEvent || statusEvent.isInstance(event)) {
            processData()
        } else {
            BaseSubscriber.logUnprocessed(event)
        }
    }

    fun processData() {
        if (manager.state !is RadarDetectorManager.ConnectionState.FirmwareState) return

        val isMuted = when (AppSettings.rd.operational.mutingMode.value) {
            SVMutingMode.Value.ALWAYS_MUTED -> true
            // Null means leave muting alone.
            SVMutingMode.Value.ALWAYS_UNMUTED -> null
            SVMutingMode.Value.WHEN_UNMUTED -> RadarAlertManager.findActiveAlerts().let { it.isNotEmpty() && it.all { alert -> alert.isMuted } }
            SVMutingMode.Value.WHEN_BEEPER -> RadarAlertManager.findActiveAlerts().let { it.isNotEmpty() && it.all { alert -> alert.backgroundSound == null } }
        }

        // The manager's mute controller skips a request the detector's alerts already satisfy.
        if (isMuted == true) {
            manager.requestInfo(MuteResult)
        } else if (isMuted == false) {
            manager.requestStatus(MuteResult)
        }
    }
}
