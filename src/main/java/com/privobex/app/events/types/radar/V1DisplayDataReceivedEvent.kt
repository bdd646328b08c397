/*
 * An event with no payload; it overrides only isOverridable, setting it true.
 */
package com.privobex.app.events.types.radar

import app.dedup.BaseEvent

class V1DisplayDataReceivedEvent : BaseEvent() {

    override val isOverridable = true
}
