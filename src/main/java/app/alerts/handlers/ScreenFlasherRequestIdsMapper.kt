/*
 * Predicate that is true when any of a request's ids is recently seen in the handler's tracker.
 */
package app.alerts.handlers

import com.privobex.app.support.alerts.ScreenFlasherRequest

internal class ScreenFlasherRequestIdsMapper(private val handler: ScreenFlasherHandler)
    : Function1<ScreenFlasherRequest, Boolean> {

    override fun invoke(request: ScreenFlasherRequest) = handler.requestIds.anyRecentlySeen(request.requestIds)

}
