/*
 * Overridable bus event with an expediteUpdate flag, false by default.
 */
package com.privobex.app.events.types.aircraft

import app.dedup.BaseEvent

class AircraftAlertsEvent(
    val expediteUpdate: Boolean = false,
) : BaseEvent() {
    override val isOverridable: Boolean
        get() = true
}
