/*
 * An on-by-default switch for non-speed-camera voice announcements. Its older value is read from
 * its own key with "/notifications/" replaced by "/sound/".
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.non_speed_cameras

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVEnableNonSpeedCamerasTts(parent: SGNonSpeedCamerasTts) : BaseSVSwitch<SGNonSpeedCamerasTts>(parent) {
    override val name get() = "enable"
    override val legacyKeys
        get() = listOf(
            key.replace("/notifications/", "/sound/"),
        )

    override val defaultValue get() = true

    override fun getTitle(acc: SettingsAccessor) = "Enable voice announcements"
}
