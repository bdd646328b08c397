package com.privobex.app.events.types.ui

import app.dedup.BaseEvent

/**
 * Oznajmia zmianę marginesów mapy.
 */
class MapMarginsChangeEvent : BaseEvent() {
    /**
     * Constant true; this event has no fields, so all instances are alike.
     */
    override val isOverridable: Boolean = true
}
