/*
 * Supplies the hazards group's alert badge setting, giving the shared badge base a "hazards" title
 * hint and a false default for showing inactive badges.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.hazards

import com.privobex.app.settings.definitions.notifications.components.alert_badge.BaseSGAlertBadge

class SGHazardsAlertBadge(parent: SGHazardsNotifications) : BaseSGAlertBadge<SGHazardsNotifications>(parent) {
    override val titleHint: String
        get() = "hazards"

    override val showInactiveByDefault: Boolean
        get() = false
}
