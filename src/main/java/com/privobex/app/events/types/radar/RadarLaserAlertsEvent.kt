/*
 * An event with no payload; its one override sets isOverridable to true.
 */
package com.privobex.app.events.types.radar

import app.dedup.BaseEvent

class RadarLaserAlertsEvent : BaseEvent() {

    override val isOverridable = true
}
