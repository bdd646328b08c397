/*
 * Aircraft screen flasher settings, passing the "aircraft" hint to the shared screen flasher base
 * and making blue the default flash color.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.aircraft

import com.privobex.app.settings.definitions.notifications.components.screen_flasher.BaseSGScreenFlasher
import com.privobex.app.settings.definitions.notifications.components.screen_flasher.SVScreenFlasherColor

class SGAircraftScreenFlasher(parent: SGAircraftNotifications): BaseSGScreenFlasher<SGAircraftNotifications>(parent) {
    override val titleHint: String
        get() = "aircraft"

    override val defaultColor = SVScreenFlasherColor.Value.BLUE
}
