/*
 * Supplies the non-speed-cameras alert badge setting, giving the shared badge base a "non-speed
 * cameras" title hint and a false default for showing inactive badges.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.non_speed_cameras

import com.privobex.app.settings.definitions.notifications.components.alert_badge.BaseSGAlertBadge

class SGNonSpeedCamerasAlertBadge(parent: SGNonSpeedCamerasNotifications) :
    BaseSGAlertBadge<SGNonSpeedCamerasNotifications>(parent) {
    override val titleHint: String
        get() = "non-speed cameras"

    override val showInactiveByDefault: Boolean
        get() = false
}
