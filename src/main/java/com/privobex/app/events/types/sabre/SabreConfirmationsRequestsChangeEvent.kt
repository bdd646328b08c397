/*
 * Payload-free event announcing changed Sabre confirmation requests, flagged overridable.
 */
package com.privobex.app.events.types.sabre

import app.dedup.BaseEvent

/**
 * Zmieniono żądania potwierdzeń Sabre.
 */
class SabreConfirmationsRequestsChangeEvent : BaseEvent() {
    override val isOverridable: Boolean = true
}
