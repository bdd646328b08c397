package com.privobex.app.events.types.voice

import app.dedup.BaseEvent

/**
 * The text recognised so far while a voice command is spoken; a newer one replaces an older one.
 */
class SphinxCommandPartialResultEvent(val text: String) : BaseEvent() {
    override val isOverridable: Boolean = true
}
