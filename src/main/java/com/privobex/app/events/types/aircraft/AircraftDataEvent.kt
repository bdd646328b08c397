package com.privobex.app.events.types.aircraft

import app.dedup.BaseEvent
import oa.y_2

class AircraftDataEvent(
    val aircraft: Map<String, y_2>,
    val isFirst: Boolean,
) : BaseEvent() {
    /**
     * Not overridable; each instance carries its own aircraft map and isFirst.
     */
    override val isOverridable: Boolean
        get() = false
}
