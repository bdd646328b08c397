/*
 * An event with no payload; only isOverridable is overridden, to true.
 */
package com.privobex.app.events.types.location

import app.dedup.BaseEvent

class RoadGraphUpdatedEvent : BaseEvent() {

    override val isOverridable = true
}
