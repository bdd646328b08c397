package com.privobex.app.events.types.voice

import app.dedup.BaseEvent

/**
 * Zmiana stanu gotowości Sphinx.
 */
class SphinxReadyStateChangeEvent : BaseEvent() {
    /**
     * Constant true; this event has no fields, so all instances are alike.
     */
    override val isOverridable: Boolean = true
}
