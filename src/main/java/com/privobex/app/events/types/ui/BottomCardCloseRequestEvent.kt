package com.privobex.app.events.types.ui

import app.dedup.BaseEvent

/**
 * Żądanie zamknięcia panelu dolnego.
 */
class BottomCardCloseRequestEvent : BaseEvent() {
    /**
     * Constant true; this event has no fields, so all instances are alike.
     */
    override val isOverridable: Boolean = true
}
