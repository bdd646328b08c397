package com.privobex.app.events.types.voice

import app.dedup.BaseEvent

/**
 * Oznajmia o tym, że zainicjowano nasłuchiwanie komend głosowych.
 */
class SphinxCommandStartedEvent : BaseEvent() {
    /**
     * Constant true, unlike the voice command requests, which return false.
     */
    override val isOverridable: Boolean = true
}
