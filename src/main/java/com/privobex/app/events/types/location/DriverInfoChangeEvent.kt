/*
 * An event with no payload that only sets isOverridable to true.
 */
package com.privobex.app.events.types.location

import app.dedup.BaseEvent

class DriverInfoChangeEvent : BaseEvent() {

    override val isOverridable = true
}
