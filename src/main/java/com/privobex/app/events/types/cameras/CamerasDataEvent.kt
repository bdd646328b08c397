/*
 * An event with no payload that only sets isOverridable to true.
 */
package com.privobex.app.events.types.cameras

import app.dedup.BaseEvent

class CamerasDataEvent : BaseEvent() {

    override val isOverridable = true
}
