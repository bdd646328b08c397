package com.privobex.app.events.types.ui

import app.dedup.BaseEvent

/**
 * Żądanie pokazania panelu stanu usługi.
 */
class ShowServiceStatusPanelRequestEvent : BaseEvent() {
    /**
     * Constant false, though the event has no fields at all.
     */
    override val isOverridable: Boolean = false
}
