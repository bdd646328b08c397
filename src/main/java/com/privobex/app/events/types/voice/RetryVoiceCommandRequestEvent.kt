/*
 * Payload-free request to retry the voice command, flagged non-overridable.
 */
package com.privobex.app.events.types.voice

import app.dedup.BaseEvent

/**
 * Żądanie ponowienia komendy głosowej.
 */
class RetryVoiceCommandRequestEvent : BaseEvent() {
    override val isOverridable: Boolean = false
}
