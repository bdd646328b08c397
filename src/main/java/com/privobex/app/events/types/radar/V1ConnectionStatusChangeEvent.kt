package com.privobex.app.events.types.radar

import app.dedup.BaseEvent

/**
 * Extends BaseEvent directly rather than through a shared status base like QuamemexStatusEvent.
 */
class V1ConnectionStatusChangeEvent : BaseEvent() {

    override val isOverridable = true
}
