package com.privobex.app.events.types.voice

import app.dedup.BaseEvent

/**
 * Surowe dane dźwięku komendy głosowej.
 */
class VoiceCommandRawSoundEvent(val data: ShortArray) : BaseEvent() {
    /**
     * Fixed false per class; the length or content of data never matters.
     */
    override val isOverridable: Boolean = false
}
