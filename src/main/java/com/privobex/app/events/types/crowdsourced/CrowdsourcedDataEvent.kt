/*
 * An event carrying a list of AccountAlert handlers; isOverridable is true, as in most sibling
 * event types.
 */
package com.privobex.app.events.types.crowdsourced

import app.alerts2.AccountAlert
import app.dedup.BaseEvent
import app.alerts.handlers2.AlertHandler

class CrowdsourcedDataEvent(
    val alerts: List<AlertHandler<AccountAlert>>
) : BaseEvent() {

    override val isOverridable = true
}
