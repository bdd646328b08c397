/*
 * An event with no payload that keeps BaseEvent's behavior except isOverridable, set true.
 */
package com.privobex.app.events.types.radar

import app.dedup.BaseEvent

class V1ExchangeStatusChangeEvent : BaseEvent() {

    override val isOverridable = true
}
