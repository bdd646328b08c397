package com.privobex.app.events.types.radar

import app.dedup.BaseEvent

/**
 * Common base of the DS1, R4 and R8 status events.
 */
sealed class QuamemexStatusEvent() : BaseEvent() {

    /**
     * Sealed, so subclasses must stay in this package and module.
     */
    override val isOverridable = true
}
