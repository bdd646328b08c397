/*
 * Keeps a map of aircraft records keyed by id, updated from AircraftDataEvent batches, and
 * publishes the whole set through aircraftState after each batch. handle does every map change
 * under lock12. A first batch prunes ids it does not contain, null entries delete a record, and
 * other entries merge into an existing or new record. destroy flushes the synced value after the
 * base teardown.
 */
package app.aircraft

import android.os.SystemClock
import com.privobex.app.events.types.aircraft.AircraftAbsoluteAlertsEvent
import com.privobex.app.events.types.aircraft.AircraftDataEvent
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.BaseSubscriber.Companion.logUnprocessed
import app.alerts.handlers.AlertHandlerBase
import app.locks.LockFactory
import app.locks.LockRegistry
import app.locks.withLock
import app.alerts.SyncedValue

class AircraftTracker() : AlertHandlerBase() {
    private val aircraftById: MutableMap<String, AircraftAlertData> = mutableMapOf()

    val aircraftState = SyncedValue(
        changeEvent = AircraftAbsoluteAlertsEvent::class,
        initialValue = emptyList<AircraftAlertData>()
    )

    companion object {
        val mainLock = LockRegistry(this, "main")
    }

    private val lock12: LockRegistry.LockEntry = LockFactory.createLock(mainLock, mainLock)

    override fun handle(event: Event) {
        when (event) {
            is AircraftDataEvent -> {
                lock12.withLock {
                    if (event.isFirst) {
                        // retainAll keeps only ids named in this batch, so a first batch replaces
                        // the tracked set rather than adding to it; ids mapped to null survive
                        // here and are removed in the loop below.
                        aircraftById.keys.retainAll(event.aircraft.keys)
                    }

                    for ((id, aircraft) in event.aircraft) {
                        if (aircraft == null) {
                            aircraftById.remove(id)
                        } else {
                            // getOrPut creates an empty record the first time an id appears, so
                            // applyUpdate always has a target; known records are changed in place.
                            val prev = aircraftById
                                .getOrPut(id) { AircraftAlertData(id = id) }

                            prev.applyUpdate(aircraft)
                        }
                    }

                    // toList copies the values, so the published list is not the live map view
                    // that later events keep changing.
                    aircraftState.setValue(aircraftById.values.toList(), null)
                }
            }

            else -> logUnprocessed(event)
        }
    }

    override fun getSlots() = listOf(
        ClassReceiverSlot(AircraftDataEvent::class, QueueType.HIGH),
    )

    override fun destroy() {
        super.destroy()
        SyncedValue.flush(aircraftState)
    }
}
