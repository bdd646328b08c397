package com.privobex.app.events.types.voice

import app.dedup.BaseEvent

/**
 * Żądanie przejścia do zadanego etapu konfiguracji Sphinx.
 */
class SphinxSetupStageRequestEvent(val stage: SphinxSetupStageRequestEvent.Stage) : BaseEvent() {
    override val isOverridable: Boolean = false

    /**
     * Declaration order fixes each constant's ordinal and compareTo; reordering changes both.
     */
    enum class Stage {
        PERMISSION, RECOGNIZER
    }
}
