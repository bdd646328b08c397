/*
 * Makes the low threat radar alert badge show while inactive by default; only its title hint
 * differs from the high threat badge.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.radar.low_threat

import com.privobex.app.settings.definitions.notifications.components.alert_badge.BaseSGAlertBadge

class SGLowThreatRadarAlertBadge(parent: SGLowThreatRadarNotifications)
    : BaseSGAlertBadge<SGLowThreatRadarNotifications>(parent) {

    override val titleHint: String get() = "low-threat radar"
    override val showInactiveByDefault: Boolean get() = true

}
