/*
 * Copies the V1 connection manager's alert table into a SyncedValue each time a table-received
 * event arrives while enabled. The SyncedValue is tied to V1AlertsRawDataEvent, the event on which
 * AlertDiffHandler reads this list through WorkerService. Activation may request a settings push,
 * deactivation disconnects and commits the table, and destroy flushes it.
 */
package app.alerts4

import app.audio.control.RadarEventHandler
import app.ble.V1ConnectionManager
import app.alerts.SyncedValue
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.events.types.radar.V1AlertTableReceivedEvent
import com.privobex.app.events.types.radar.V1AlertsRawDataEvent
import radio.sweep.ChannelFrame

class AlertTableController : RadarEventHandler() {

    companion object

    val alertTable: SyncedValue<List<ChannelFrame>> = SyncedValue(V1AlertsRawDataEvent::class, listOf())

    /**
     * Only the table-received slot is listed here, because unlike AlertDiffHandler this does not
     * add the base class slots.
     */
    override fun getSlots(): List<ClassReceiverSlot> {
        return listOf(
            ClassReceiverSlot(
                eventKClass = V1AlertTableReceivedEvent::class,
                queue = QueueType.REALTIME
            )
        )
    }

    override fun activate() {
        super.activate()
        // When the push-on-start setting is on, activation flags the connection manager to push
        // settings.
        if (AppSettings.rd.operational.pushInternalOnStart.value) {
            V1ConnectionManager.getInstance().needsSettingsPush = true
        }
    }

    override fun deactivate() {
        super.deactivate()
        // Stop the connection once, then disconnect its link if one is open
        val connection = V1ConnectionManager.getInstance().connection
        // disconnect acts only on its first call, so a repeated deactivate leaves the connection alone.
        if (connection != null) {
            connection.disconnect()
        }
        SyncedValue.commit(alertTable)
    }

    override fun destroy() {
        super.destroy()
        SyncedValue.flush(alertTable)
    }

    override fun handle(event: Event) {
        // Events that arrive while disabled are dropped without being logged.
        if (!enabled) return

        when (event) {
            is V1AlertTableReceivedEvent -> {
                if (enabled) {
                    val latestTable = V1ConnectionManager.getInstance().alertTable
                    alertTable.setValue(latestTable, null)
                }
            }
            else -> logUnprocessed(event)
        }
    }
}
