package com.privobex.app.events.types.state

import app.dedup.BaseEvent

/**
 * Oznajmia o zmianie listy alertów.
 */
class AlertsListChangeEvent : BaseEvent() {
    /**
     * Constant true; this event has no fields, so all instances are alike.
     */
    override val isOverridable: Boolean = true
}
