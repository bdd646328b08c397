package app.alerts4

import app.alerts.SyncedValue
import app.alerts3.ResolvedAlert
import app.altelio.DriverInfoProvider
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.map.lifecycle.FsBackedRecord
import app.map.lifecycle.RadarDetectorManager
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.SVConnectionType
import kotlin.reflect.KClass

/**
 * Turns a Bluetooth detector's alert rows into alerts while it is the chosen source and ready;
 * clears them when it disconnects.
 */
abstract class ConnectionStatusBase<TAlert : ResolvedAlert> : RadarAlertManager<TAlert, FsBackedRecord>() {
    abstract fun getAlertFactory(): ResolvedAlert.AlertFactory<TAlert>
    abstract fun getConnectionType(): SVConnectionType.Value
    abstract fun getDecoder(): RadarDetectorManager<*, *>
    abstract fun getStatusEventClass(): KClass<out Event>

    override fun shouldBeEnabled() =
        AppSettings.rd.connectionType.getValue(settingsStore) == getConnectionType()

    override fun isActive() = getDecoder().state is RadarDetectorManager.ConnectionState.FirmwareState

    override fun getSlots(): List<ClassReceiverSlot> =
        super.getSlots() + ClassReceiverSlot(getStatusEventClass(), QueueType.MEDIUM)

    override fun handle(event: Event) {
        if (getStatusEventClass().isInstance(event)) {
            // Once disconnected, the current state is committed and alertData is cleared.
            if (!isActive()) {
                SyncedValue.commit(alertsState)
                alertData = null
            }
        } else {
            super.handle(event)
        }
    }

    /**
     * The detector reports its whole table each time: a previous alert carries over to the row at
     * the same position with the same alert type, every other row is a new alert, and a previous
     * alert that no row carries over has ended (the second list, which lockouts learn from).
     */
    @Suppress("UNCHECKED_CAST")
    override fun partitionAlerts(allAlerts: List<TAlert>, alertData: List<FsBackedRecord>): Pair<List<TAlert>, List<TAlert>> {
        val alerts = alertData.mapIndexed { i, data ->
            val prev = allAlerts.getOrNull(i)?.takeIf { it.alertData.fs.alertType == data.fs.alertType }
            getAlertFactory().create(SettingsStore.getInstance(), data, DriverInfoProvider.current(), prev) as TAlert
        }
        val ended = allAlerts.filterIndexed { i, prev -> alertData.getOrNull(i)?.fs?.alertType != prev.alertData.fs.alertType }
        return Pair(alerts, ended)
    }
}
