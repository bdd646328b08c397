/*
 * An event with no payload whose only override makes isOverridable true.
 */
package com.privobex.app.events.types.location

import app.dedup.BaseEvent

class AlteLioEvent : BaseEvent() {

    override val isOverridable = true
}
