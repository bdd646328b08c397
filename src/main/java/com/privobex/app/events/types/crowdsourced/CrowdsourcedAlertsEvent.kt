package com.privobex.app.events.types.crowdsourced

import app.dedup.BaseEvent

/**
 * Carries no alert data; the expedite flag is its only payload.
 */
class CrowdsourcedAlertsEvent(
    /**
     * When set, the alerts update is expedited.
     */
    val expediteUpdate: Boolean = false

) : BaseEvent() {

    override val isOverridable = true
}
