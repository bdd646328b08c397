/*
 * An event with no payload; it overrides only isOverridable, setting it true.
 */
package com.privobex.app.events.types.location

import app.dedup.BaseEvent

class GpsStatusChangeEvent : BaseEvent() {

    override val isOverridable = true
}
