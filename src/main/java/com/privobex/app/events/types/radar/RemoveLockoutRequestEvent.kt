/*
 * An event carrying one alert id; like AddLockoutRequestEvent, isOverridable is false.
 */
package com.privobex.app.events.types.radar

import app.dedup.BaseEvent

class RemoveLockoutRequestEvent(
    val alertId: String
) : BaseEvent() {

    override val isOverridable = false
}
