package com.privobex.app.events.types.ui

import app.dedup.BaseEvent

/**
 * Żądanie ponownego obliczenia marginesów mapy.
 */
class MapMarginsRecomputeRequestEvent : BaseEvent() {
    /**
     * Constant true; this event has no fields, so all instances are alike.
     */
    override val isOverridable: Boolean = true
}
