/*
 * Builds the next GpsStatus from the previous one, passing the stored fix's accuracyM and ts to
 * createNext.
 */
package app.gps

import com.privobex.app.service.statuses.GpsStatus
import com.privobex.app.utils.LocationFix

class GpsStatusUpdater(next: LocationFix) : (GpsStatus) -> GpsStatus {
    override fun invoke(previous: GpsStatus): GpsStatus {
        return previous.createNext(fix.accuracyM, fix.ts)
    }

    private val fix = next
}
