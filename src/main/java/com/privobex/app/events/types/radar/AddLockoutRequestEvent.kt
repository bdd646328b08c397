/*
 * An event carrying one alert id; isOverridable is false, unlike most sibling radar events.
 */
package com.privobex.app.events.types.radar

import app.dedup.BaseEvent

class AddLockoutRequestEvent(
    val alertId: String
) : BaseEvent() {

    override val isOverridable = false
}
