/*
 * An event with no payload that keeps BaseEvent's defaults except isOverridable, set true.
 */
package com.privobex.app.events.types.location

import app.dedup.BaseEvent

class RoadGraphTilesChangeEvent : BaseEvent() {

    override val isOverridable = true
}
