package app.cameras.load

import app.alerts.SyncedValue
import app.alerts.handlers.ServiceLifecycle
import app.alerts2.CameraAlert
import app.altelio.DriverInfoProvider
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.events.types.cameras.CamerasAlertsEvent
import com.privobex.app.events.types.cameras.CamerasDataEvent
import com.privobex.app.events.types.location.DriverInfoChangeEvent
import com.privobex.app.events.types.muting.SetAllMutingStatusEvent
import com.privobex.app.events.types.muting.SetOneMutingStatusEvent

/**
 * Turns the cameras the selected source emitted into camera alerts for the current driver info,
 * keeping each camera's mute timer from one pass to the next, and publishes them in [alertsState].
 */
class CameraLoadHandler : BaseSubscriber(), ServiceLifecycle {
    val alertsState = SyncedValue<List<CameraAlert>>(CamerasAlertsEvent::class, emptyList())
    private var alertsById: Map<String, CameraAlert> = emptyMap()
    private val settings = SettingsStore.getInstance()

    override fun start() = subscribe()

    override fun destroy() {
        unsubscribe()
        SyncedValue.flush(alertsState)
    }

    override fun getSlots(): List<ReceiverSlot> = listOf(
        ClassReceiverSlot(CamerasDataEvent::class, QueueType.MEDIUM),
        ClassReceiverSlot(DriverInfoChangeEvent::class, QueueType.HIGH),
        ClassReceiverSlot(SetOneMutingStatusEvent::class, QueueType.REALTIME),
        ClassReceiverSlot(SetAllMutingStatusEvent::class, QueueType.REALTIME),
    )

    @Synchronized
    override fun handle(event: Event) {
        when (event) {
            is CamerasDataEvent, is DriverInfoChangeEvent -> publishAlerts()
            // An unknown id changes nothing.
            is SetOneMutingStatusEvent -> alertsById[event.alertId]?.let {
                it.setMuted(event.isMuted)
                publishAlerts(instant = true)
            }
            is SetAllMutingStatusEvent -> {
                alertsById.values.forEach { it.setMuted(event.isMuted) }
                publishAlerts()
            }
            else -> logUnprocessed(event)
        }
    }

    private fun publishAlerts(instant: Boolean = false) {
        // Without driver info nothing is published and the previous alerts stay.
        val driver = DriverInfoProvider.current() ?: return
        // Cameras alerts off, or the camera's type switched off: no alert, as for police and hazards.
        val types = AppSettings.cameras.types.getAll(settings)
        val list = CameraSourceLoader.cameras.filter { camera ->
            AppSettings.cameras.enable.getValue(settings) && types.none { it.getCameraType() == camera.cameraType && !it.getValue(settings) }
        }.map { camera ->
            CameraAlert(settings, camera, driver, alertsById[camera.id]?.muteTimer)
        }
        alertsById = list.associateBy { it.id }
        alertsState.setValue(list) { CamerasAlertsEvent(expediteUpdate = instant).submit() }
    }
}
