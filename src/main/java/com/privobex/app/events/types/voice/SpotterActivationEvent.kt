package com.privobex.app.events.types.voice

import app.dedup.BaseEvent

/**
 * Powiadomienie o aktywacji spottera.
 */
class SpotterActivationEvent : BaseEvent() {
    /**
     * Constant true; this event has no fields, so all instances are alike.
     */
    override val isOverridable: Boolean = true
}
