package com.privobex.app.events.types.voice

import app.dedup.BaseEvent

/**
 * The full text of a voice command once the recogniser has finished it.
 */
class SphinxCommandCompletedEvent(val text: String) : BaseEvent() {
    override val isOverridable: Boolean = false
}
