/*
 * Predicate that is true when any of a request's ids is recently seen in the vibration handler's
 * tracker.
 */
package app.alerts.handlers

import com.privobex.app.support.alerts.VibrationRequest

internal class VibrationRequestIdsMapper(private val handler: VibrationHandler)
    : Function1<VibrationRequest, Boolean> {

    override fun invoke(request: VibrationRequest) = handler.requestIds.anyRecentlySeen(request.requestIds)

}
