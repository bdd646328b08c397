/*
 * Sets the non-speed-cameras screen-flasher setting's title hint and makes magenta its default
 * colour, unlike the hazards flasher's yellow default. All other behaviour comes from the shared
 * screen-flasher base.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.non_speed_cameras

import com.privobex.app.settings.definitions.notifications.components.screen_flasher.BaseSGScreenFlasher
import com.privobex.app.settings.definitions.notifications.components.screen_flasher.SVScreenFlasherColor

class SGNonSpeedCamerasScreenFlasher(parent: SGNonSpeedCamerasNotifications) :
    BaseSGScreenFlasher<SGNonSpeedCamerasNotifications>(parent) {
    override val titleHint: String
        get() = "non-speed cameras"

    override val defaultColor: SVScreenFlasherColor.Value
        get() = SVScreenFlasherColor.Value.MAGENTA
}
