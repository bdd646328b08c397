/*
 * Gives the police group's alert badge the hint "police" and turns showInactiveByDefault off;
 * everything else comes from BaseSGAlertBadge.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.police

import com.privobex.app.settings.definitions.notifications.components.alert_badge.BaseSGAlertBadge

class SGPoliceAlertBadge(parent: SGPoliceNotifications) :
    BaseSGAlertBadge<SGPoliceNotifications>(parent) {
    override val titleHint: String
        get() = "police"
    override val showInactiveByDefault get() = false
}
