/*
 * Maps a fetcher status to its next periodic status through createNextPeriodic.
 */
package app.aircraft

import com.privobex.app.service.statuses.AircraftFetcherStatus

class NextPeriodicFunction : (AircraftFetcherStatus) -> AircraftFetcherStatus {
    override fun invoke(p1: AircraftFetcherStatus): AircraftFetcherStatus = p1.createNextPeriodic()
}
