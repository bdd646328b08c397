/*
 * Sets the hazards screen-flasher setting's title hint to "hazards" and its default colour to
 * yellow. Everything else comes from the shared screen-flasher base.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.hazards

import com.privobex.app.settings.definitions.notifications.components.screen_flasher.BaseSGScreenFlasher
import com.privobex.app.settings.definitions.notifications.components.screen_flasher.SVScreenFlasherColor

class SGHazardsScreenFlasher(parent: SGHazardsNotifications) : BaseSGScreenFlasher<SGHazardsNotifications>(parent) {
    override val titleHint: String
        get() = "hazards"

    override val defaultColor: SVScreenFlasherColor.Value
        get() = SVScreenFlasherColor.Value.YELLOW
}
