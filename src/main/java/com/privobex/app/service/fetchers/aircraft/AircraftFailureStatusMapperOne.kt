/*
 * Exposes createNextFailure on an aircraft fetcher status as a singleton one-argument function
 * object.
 */
package com.privobex.app.service.fetchers.aircraft

import com.privobex.app.service.statuses.AircraftFetcherStatus

 object AircraftFailureStatusMapperOne : Function1<AircraftFetcherStatus, Any?>  {
    override fun invoke(st: AircraftFetcherStatus): Any? = st.createNextFailure()
}
