/*
 * Payload-free request to stop the service, flagged overridable like the start request.
 */
package com.privobex.app.events.types.state

import app.dedup.BaseEvent

/**
 * Żądanie zatrzymania usługi.
 */
class StopServiceRequestEvent : BaseEvent() {
    override val isOverridable: Boolean = true
}
