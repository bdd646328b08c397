/*
 * Supplies the speed-camera alert badge's title hint and keeps the badge hidden while inactive by
 * default; everything else comes from BaseSGAlertBadge.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.speed_cameras

import com.privobex.app.settings.definitions.notifications.components.alert_badge.BaseSGAlertBadge

class SGSpeedCamerasAlertBadge(parent: SGSpeedCamerasNotifications): BaseSGAlertBadge<SGSpeedCamerasNotifications>(parent) {
    override val titleHint: String
        get() = "speed cameras"

    override val showInactiveByDefault: Boolean
        get() = false
}
