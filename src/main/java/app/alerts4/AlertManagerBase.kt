package app.alerts4

import app.alerts.handlers.SettingsBoundController
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.map.lifecycle.RadarDetectorManager
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.BaseSVQuamemexStoredConnection
import com.privobex.app.settings.definitions.rd.SVConnectionType
import kotlin.reflect.KClass

/**
 * Keeps one Bluetooth detector connected while it is the chosen source and has a stored
 * connection, and hands each alert table it sends to that source's status manager.
 */
abstract class AlertManagerBase : SettingsBoundController() {
    abstract fun getSourceType(): SVConnectionType.Value
    abstract fun getDecoder(): RadarDetectorManager<*, *>
    abstract fun getStoredConnection(): BaseSVQuamemexStoredConnection
    abstract fun getAlertEventClass(): KClass<out Event>

    private var session: RadarDetectorManager.SessionLock? = null

    override fun getSettingDefinitions() = listOf(AppSettings.rd.connectionType, getStoredConnection())

    override fun shouldBeEnabled() =
        AppSettings.rd.connectionType.getValue(settingsStore) == getSourceType() &&
            getStoredConnection().getValue(settingsStore) != null

    override fun activate() {
        if (session == null) session = getDecoder().createLock()
    }

    override fun deactivate() {
        session?.releaseLock()
        session = null
    }

    override fun getSlots() = listOf(ClassReceiverSlot(getAlertEventClass(), QueueType.REALTIME))

    override fun handle(event: Event) {
        if (!enabled) return
        if (getAlertEventClass().isInstance(event)) {
            statusManager()?.setAlertData(getDecoder().alertRows)
        } else {
            BaseSubscriber.logUnprocessed(event)
        }
    }

    private fun statusManager(): ConnectionStatusBase<*>? {
        val processor = WorkerService.instance?.processor ?: return null
        return when (getSourceType()) {
            SVConnectionType.Value.DS1 -> processor.ds1StatusManager.value
            SVConnectionType.Value.R4 -> processor.r4StatusManager.value
            SVConnectionType.Value.R8 -> processor.r8StatusManager.value
            else -> null
        }
    }
}
