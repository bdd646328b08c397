/*
 * Payload-free event announcing a voice command state change, flagged overridable.
 */
package com.privobex.app.events.types.voice

import app.dedup.BaseEvent

class VoiceCommandStateChangeEvent : BaseEvent() {
    override val isOverridable: Boolean = true
}
