package com.privobex.app.events.types.risk_score

import app.dedup.BaseEvent

/**
 * Oznajmia o zmianie Risk Score.
 */
class RiskScoreChangeEvent : BaseEvent() {
    /**
     * Constant true; this event has no fields, so all instances are alike.
     */
    override val isOverridable: Boolean = true
}
