package com.privobex.app.events.types.audio

import app.dedup.BaseEvent

/**
 * Notifies about changes in current highest priority OS audio foreground from "shouldQuiteOthers"
 * points of view.
 */
class ForegroundShouldQuiteOthersChangedEvent: BaseEvent() {
    /**
     * Carries no fields, so one instance is interchangeable with another; marked overridable.
     */
    override val isOverridable = true
}
