package com.privobex.app.events.types.voice

import app.dedup.BaseEvent

/**
 * Oznajmia o tym, że zatrzymano nasłuchiwanie komendy głosowej.
 */
class SphinxCommandCancelledEvent : BaseEvent() {
    /**
     * Constant true, unlike the voice command requests, which return false.
     */
    override val isOverridable: Boolean = true
}
