package com.privobex.app.events.types.sabre

import app.dedup.BaseEvent

/**
 * Sygnalizuje zakończenie alternatywnego startu Sabre.
 */
class SabreAltStartupDoneEvent : BaseEvent() {
    /**
     * Constant true; this event carries no fields that could tell instances apart.
     */
    override val isOverridable: Boolean = true
}
