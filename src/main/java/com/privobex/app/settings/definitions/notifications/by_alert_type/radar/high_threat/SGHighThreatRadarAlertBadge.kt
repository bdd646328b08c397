/*
 * Makes the high threat radar alert badge show while inactive by default, with a hyphenated title
 * hint unlike the other settings in its group.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.radar.high_threat

import com.privobex.app.settings.definitions.notifications.components.alert_badge.BaseSGAlertBadge

class SGHighThreatRadarAlertBadge(parent: SGHighThreatRadarNotifications)
    : BaseSGAlertBadge<SGHighThreatRadarNotifications>(parent) {

    override val titleHint: String get() = "high-threat radar"
    override val showInactiveByDefault: Boolean get() = true

}
