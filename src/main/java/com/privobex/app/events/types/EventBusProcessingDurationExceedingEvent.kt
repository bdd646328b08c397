/*
 * Payload-free bus event whose isOverridable flag is always true.
 */
package com.privobex.app.events.types

import app.dedup.BaseEvent

class EventBusProcessingDurationExceedingEvent : BaseEvent() {
    override val isOverridable: Boolean
        get() = true
}
