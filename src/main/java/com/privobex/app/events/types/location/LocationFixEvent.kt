/*
 * An event with no payload whose sole member override is isOverridable = true.
 */
package com.privobex.app.events.types.location

import app.dedup.BaseEvent

class LocationFixEvent : BaseEvent() {

    override val isOverridable = true
}
