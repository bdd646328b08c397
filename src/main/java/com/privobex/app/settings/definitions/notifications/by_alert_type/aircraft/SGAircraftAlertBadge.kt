/*
 * Aircraft variant of the alert badge settings, using the hint "aircraft" and showing inactive
 * badges by default.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.aircraft

import com.privobex.app.settings.definitions.notifications.components.alert_badge.BaseSGAlertBadge

class SGAircraftAlertBadge(parent: SGAircraftNotifications): BaseSGAlertBadge<SGAircraftNotifications>(parent) {
    override val titleHint: String
        get() = "aircraft"

    override val showInactiveByDefault: Boolean = true
}
