/*
 * Sets up the police screen flasher on top of BaseSGScreenFlasher, with the hint "police" and RED
 * as the default colour.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.police

import com.privobex.app.settings.definitions.notifications.components.screen_flasher.BaseSGScreenFlasher
import com.privobex.app.settings.definitions.notifications.components.screen_flasher.SVScreenFlasherColor

class SGPoliceScreenFlasher(parent: SGPoliceNotifications) :
    BaseSGScreenFlasher<SGPoliceNotifications>(parent) {
    override val titleHint: String
        get() = "police"

    override val defaultColor get() = SVScreenFlasherColor.Value.RED
}
