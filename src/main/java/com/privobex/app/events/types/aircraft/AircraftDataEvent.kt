/*
 * Non-overridable event carrying string-keyed nullable JSON objects and an isFirst flag.
 */
package com.privobex.app.events.types.aircraft

import app.dedup.BaseEvent
import kotlinx.serialization.json.JsonObject

class AircraftDataEvent(
    val aircraft: Map<String, JsonObject?>,
    val isFirst: Boolean,
) : BaseEvent() {
    override val isOverridable: Boolean
        get() = false
}
