/*
 * An event carrying current and outdated LockoutAlert lists as separate fields; isOverridable is
 * false, unlike most radar events.
 */
package com.privobex.app.events.types.radar

import app.dedup.BaseEvent
import app.alerts3.LockoutAlert

class RadarLaserAlertsPostprocessingEvent(
    val currentAlerts: List<LockoutAlert>,
    val outdatedAlerts: List<LockoutAlert>
) : BaseEvent() {

    override val isOverridable = false
}
