/*
 * Function object whose invoke returns createNextFailure for the given aircraft fetcher status.
 */
package com.privobex.app.service.fetchers.aircraft

import com.privobex.app.service.statuses.AircraftFetcherStatus

 object AircraftFailureStatusMapperTwo : Function1<AircraftFetcherStatus, Any?>  {
    override fun invoke(st: AircraftFetcherStatus): Any? = st.createNextFailure()
}
