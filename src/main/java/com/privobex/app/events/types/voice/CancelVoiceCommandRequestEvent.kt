/*
 * Payload-free request to cancel the voice command, flagged non-overridable.
 */
package com.privobex.app.events.types.voice

import app.dedup.BaseEvent

/**
 * Żądanie anulowania komendy głosowej.
 */
class CancelVoiceCommandRequestEvent : BaseEvent() {
    override val isOverridable: Boolean = false
}
