/*
 * Gives the speed-camera screen flasher a title hint and a default colour of MAGENTA, while
 * BaseSGScreenFlasher provides all the settings and behavior.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.speed_cameras

import com.privobex.app.settings.definitions.notifications.components.screen_flasher.BaseSGScreenFlasher
import com.privobex.app.settings.definitions.notifications.components.screen_flasher.SVScreenFlasherColor

class SGSpeedCamerasScreenFlasher(parent: SGSpeedCamerasNotifications): BaseSGScreenFlasher<SGSpeedCamerasNotifications>(parent) {
    override val titleHint: String
        get() = "speed cameras"

    override val defaultColor: SVScreenFlasherColor.Value
        get() = SVScreenFlasherColor.Value.MAGENTA
}
