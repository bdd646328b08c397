/*
 * An event with no payload that only sets isOverridable to true.
 */
package com.privobex.app.events.types.radar

import app.dedup.BaseEvent

class QuamemexAlertsRawDataEvent : BaseEvent() {

    override val isOverridable = true
}
