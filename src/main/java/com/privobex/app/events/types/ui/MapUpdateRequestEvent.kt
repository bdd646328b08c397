/*
 * Payload-free request to refresh the map, flagged overridable.
 */
package com.privobex.app.events.types.ui

import app.dedup.BaseEvent

/**
 * Żądanie odświeżenia mapy.
 */
class MapUpdateRequestEvent : BaseEvent() {
    override val isOverridable: Boolean = true
}
