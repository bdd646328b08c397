/*
 * Payload-free request to start listening for a voice command, flagged non-overridable.
 */
package com.privobex.app.events.types.voice

import app.dedup.BaseEvent

/**
 * Żądanie nasłuchiwania komendy głosowej.
 */
class StartVoiceCommandRequestEvent : BaseEvent() {
    override val isOverridable: Boolean = false
}
