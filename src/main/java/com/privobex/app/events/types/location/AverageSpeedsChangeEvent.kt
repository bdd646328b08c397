/*
 * An event with no payload; it differs from BaseEvent only in isOverridable being true.
 */
package com.privobex.app.events.types.location

import app.dedup.BaseEvent

class AverageSpeedsChangeEvent : BaseEvent() {

    override val isOverridable = true
}
