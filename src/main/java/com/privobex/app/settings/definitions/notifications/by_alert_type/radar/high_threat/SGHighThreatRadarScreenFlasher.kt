/*
 * Makes the high threat radar screen flasher default to cyan, where the low threat flasher
 * defaults to green; everything else comes from BaseSGScreenFlasher.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.radar.high_threat

import com.privobex.app.settings.definitions.notifications.components.screen_flasher.BaseSGScreenFlasher
import com.privobex.app.settings.definitions.notifications.components.screen_flasher.SVScreenFlasherColor

class SGHighThreatRadarScreenFlasher(parent: SGHighThreatRadarNotifications)
    : BaseSGScreenFlasher<SGHighThreatRadarNotifications>(parent) {

    override val titleHint: String get() = "high threat radar"
    override val defaultColor: SVScreenFlasherColor.Value get() = SVScreenFlasherColor.Value.CYAN

}
