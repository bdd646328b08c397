package com.privobex.app.events.types.ui

import app.dedup.BaseEvent

/**
 * Zmiana oczekiwanego stanu karty akcji.
 */
class ActionCardExpectedStateChangeEvent : BaseEvent() {
    /**
     * Constant true; this event has no fields, so all instances are alike.
     */
    override val isOverridable: Boolean = true
}
