package app.alerts4

import app.alerts.SyncedValue
import app.alerts3.AlertStateSample
import app.alerts3.LockoutAlert
import app.ble.V1ConnectionManager
import app.settings.SettingsStore
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.radar.connection.ConnectionState
import app.altelio.DriverInfoProvider
import app.support.minCostAlign
import com.privobex.app.events.types.radar.V1AlertsRawDataEvent
import com.privobex.app.events.types.radar.V1ConnectionStatusChangeEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.SVConnectionType
import radio.sweep.ChannelFrame
import radio.sweep.Direction
import kotlin.math.abs

class AlertDiffHandler : RadarAlertManager() {
    /**
     * Cost of pairing a previous alert with a new frame: lower is better, and null means the pair
     * may not match.
     */
    private object AlertMatchCost : Function2<AlertStateSample, ChannelFrame, Double?> {
        override fun invoke(prev: AlertStateSample, next: ChannelFrame): Double? {
            // A laser alert against a band 5 frame matches only on the same direction, at cost 0.
            // Every other pairing is compared by frequency.
            if (prev.alertAlertType == LockoutAlert.Band.LASER && next.getBand() == 5) {
                val currentDirection = when (next.getDirection()) {
                    Direction.REAR -> LockoutAlert.Direction.REAR
                    Direction.SIDE -> LockoutAlert.Direction.SIDE
                    else -> LockoutAlert.Direction.FRONT
                }

                if (prev.alertDiscoveryContext == currentDirection)
                    return 0.0
            } else {
                // The frame frequency is scaled by 0.001 and compared with prev.distance. For
                // example, 24150 becomes 24.150: a previous 24.148 gives delta 0.002 and matches,
                // while 24.145 gives 0.005 and returns null.
                val currentDistance = next.getFrequency() * 0.001
                val delta = abs(prev.distance - currentDistance)
                if (delta > 0.0025)
                    return null
                return delta
            }
            // A laser pair whose directions differ cannot match.
            return null
        }
    }

    override fun getSlots(): List<ClassReceiverSlot> {
        return super.getSlots() + listOf(
            ClassReceiverSlot(
                type = V1AlertsRawDataEvent::class,
                queueType = QueueType.REALTIME
            ),
            ClassReceiverSlot(
                type = V1ConnectionStatusChangeEvent::class,
                queueType = QueueType.MEDIUM
            )
        )
    }

    override fun usesV1G2(): Boolean {
        return if (AppSettings.rd.connectionType.value == SVConnectionType.Value.V1G2)
            true
        else
            false
    }

    override fun isActive(): Boolean {
        return if (V1ConnectionManager.getInstance().connectionState == ConnectionState.Connected) {
            true
        } else {
            false
        }
    }

    override fun handle(event: Event) {
        when (event) {
            is V1AlertsRawDataEvent -> {
                // If any link in this chain is null, the table is empty, so no new frame matches
                // any previous alert.
                val data = WorkerService.instance
                    ?.processor
                    ?.alertTableController
                    ?.alertTable
                    ?.getValue()
                    ?: emptyList()
                updateAlertTable(data)
            }
            is V1ConnectionStatusChangeEvent -> {
                // Once disconnected, the current state is committed and alertData is cleared.
                if (!isActive()) {
                    SyncedValue.commit(alertsState)
                    alertData = null
                }
            }
            else -> super.handle(event)
        }
    }

    override fun partitionAlerts(
        prevAlerts: List<AlertStateSample>,
        nextTable: List<ChannelFrame>
    ): Pair<List<AlertStateSample>, List<AlertStateSample>> {
        // Pairs alerts at least total cost and returns the leftovers from each side separately.
        val (matchedPairs, leftoverPrev, leftoverNext) = minCostAlign(prevAlerts, nextTable, AlertMatchCost)

        val alreadyActive = matchedPairs.map { (prevAlert, nextAlert) ->
            prevAlert.markMatched()
            AlertStateSample.create(
                settings = SettingsStore.getInstance(),
                alertData = nextAlert,
                driverInfo = DriverInfoProvider.current(),
                previous = prevAlert
            )
        }

        // Leftovers whose matched flag is true are returned unchanged as the second list. The rest
        // are marked unmatched and carried forward with their old data.
        val (retainedAlerts, previouslyActive) = leftoverPrev.partition {
            it.matched.value
        }
        val unmatchedAlerts = previouslyActive.map {
            it.markUnmatched()
            AlertStateSample.create(
                settings = SettingsStore.getInstance(),
                alertData = it.alertData,
                driverInfo = DriverInfoProvider.current(),
                previous = it
            )
        }

        val newAlerts = leftoverNext.map {
            AlertStateSample.create(
                settings = SettingsStore.getInstance(),
                alertData = it,
                driverInfo = DriverInfoProvider.current(),
                previous = null
            )
        }

        // Order is new alerts, then matched ones, then unmatched ones.
        return Pair(
            newAlerts + alreadyActive + unmatchedAlerts,
            retainedAlerts
        )
    }
}
