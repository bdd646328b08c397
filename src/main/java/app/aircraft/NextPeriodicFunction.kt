package app.aircraft

import com.privobex.app.service.statuses.AircraftFetcherStatus
import com.privobex.app.service.statuses.AircraftFetcherStatus as WorkerStatus

/**
 * Function object that delegates to the status's own createNextPeriodic.
 */
class NextPeriodicFunction : (AircraftFetcherStatus) -> WorkerStatus {
    override fun invoke(p1: AircraftFetcherStatus): WorkerStatus = p1.createNextPeriodic()
}
