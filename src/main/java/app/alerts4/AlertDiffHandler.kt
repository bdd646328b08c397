/*
 * Tracks radar alerts from a V1G2 connection by pairing the previous AlertStateSample list with
 * each new ChannelFrame table. A raw alert event pulls the latest table from the WorkerService
 * processor into setAlertData. partitionAlerts then aligns old samples with new frames through
 * minCostAlign using AlertMatchCost, and rebuilds the samples with current settings and driver
 * info. A status change that leaves the device disconnected commits alertsState and clears
 * alertData.
 */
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

class AlertDiffHandler : RadarAlertManager<AlertStateSample, ChannelFrame>() {
    /**
     * Gives the cost of pairing an old sample with a new frame. A laser sample and a band-5 frame
     * facing the same way cost 0.0, and the same pair facing different ways returns null. Any
     * other pair costs its frequency delta when that delta is at most 0.0025, and null otherwise.
     */
    private object AlertMatchCost : Function2<AlertStateSample, ChannelFrame, Double?> {
        override fun invoke(prev: AlertStateSample, next: ChannelFrame): Double? {
            if (prev.band == LockoutAlert.Band.LASER && next.getBand() == 5) {
                // Rear and Side map directly, and every other frame direction counts as FRONT.
                val currentDirection = when (next.getDirection()) {
                    Direction.Rear -> LockoutAlert.Direction.REAR
                    Direction.Side -> LockoutAlert.Direction.SIDE
                    else -> LockoutAlert.Direction.FRONT
                }

                if (prev.direction == currentDirection)
                    return 0.0
            } else {
                // The frame frequency is scaled by 0.001 and compared with prev.frequency. For
                // example, 24150 becomes 24.150: a previous 24.148 gives delta 0.002 and matches,
                // while 24.145 gives 0.005 and returns null.
                val currentDistance = next.getFrequency() * 0.001
                val delta = abs(prev.frequency - currentDistance)
                // The bound is inclusive, so a delta of exactly 0.0025 is still returned as a
                // cost.
                if (delta > 0.0025)
                    return null
                return delta
            }
            return null
        }
    }

    override fun getSlots(): List<ClassReceiverSlot> {
        // Keeps the base class slots and adds raw alert data on the realtime queue and status
        // changes on the medium queue.
        return super.getSlots() + listOf(
            ClassReceiverSlot(
                eventKClass = V1AlertsRawDataEvent::class,
                queue = QueueType.REALTIME
            ),
            ClassReceiverSlot(
                eventKClass = V1ConnectionStatusChangeEvent::class,
                queue = QueueType.MEDIUM
            )
        )
    }

    override fun shouldBeEnabled(): Boolean {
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
                // If any link in this chain is null, such as when there is no WorkerService
                // instance, the result is an empty list, so setAlertData is never given null from
                // here.
                val data = WorkerService.instance
                    ?.processor
                    ?.alertTableController?.value
                    ?.alertTable
                    ?.value
                    ?: emptyList()
                setAlertData(data)
            }
            is V1ConnectionStatusChangeEvent -> {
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
        // The result holds the matched pairs, then the old samples left unpaired, then the new
        // frames left unpaired.
        val (matchedPairs, leftoverPrev, leftoverNext) = minCostAlign(prevAlerts, nextTable, AlertMatchCost)

        val alreadyActive = matchedPairs.map { (prevAlert, nextAlert) ->
            prevAlert.clearLockTimeMark()
            AlertStateSample.create(
                acc = SettingsStore.getInstance(),
                data = nextAlert,
                info = DriverInfoProvider.current(),
                prev = prevAlert
            )
        }

        // partition puts samples whose latchExpired is true into retainedAlerts and puts the rest
        // into previouslyActive.
        val (retainedAlerts, previouslyActive) = leftoverPrev.partition {
            it.latchExpired.value
        }
        // Unmatched samples whose latch has not expired get a lock time mark and are rebuilt from
        // their own alertData.
        val unmatchedAlerts = previouslyActive.map {
            it.setLockTimeMark()
            AlertStateSample.create(
                acc = SettingsStore.getInstance(),
                data = it.alertData,
                info = DriverInfoProvider.current(),
                prev = it
            )
        }

        val newAlerts = leftoverNext.map {
            AlertStateSample.create(
                acc = SettingsStore.getInstance(),
                data = it,
                info = DriverInfoProvider.current(),
                prev = null
            )
        }

        // For example, old samples at 24.148 and 10.525 with one frame at 24150 give one match at
        // delta 0.002. The 10.525 sample goes in the second list if its latch has expired, and
        // otherwise it goes in the first list.
        return Pair(
            newAlerts + alreadyActive + unmatchedAlerts,
            retainedAlerts
        )
    }
}
