/*
 * Payload-free bus event whose isOverridable getter always returns true.
 */
package com.privobex.app.events.types.aircraft

import app.dedup.BaseEvent

class AircraftFetcherStatusChangeEvent : BaseEvent() {
    override val isOverridable: Boolean
        get() = true
}
