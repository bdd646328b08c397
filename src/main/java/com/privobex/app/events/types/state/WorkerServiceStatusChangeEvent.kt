package com.privobex.app.events.types.state

import app.dedup.BaseEvent

/**
 * Informacja o zmianie stanu usługi workera.
 */
class WorkerServiceStatusChangeEvent : BaseEvent() {
    /**
     * Constant true; this event has no fields, so all instances are alike.
     */
    override val isOverridable: Boolean = true
}
