/*
 * Makes the low threat radar screen flasher default to green, against cyan for high threat, so the
 * two alert kinds flash in different colors unless changed.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.radar.low_threat

import com.privobex.app.settings.definitions.notifications.components.screen_flasher.BaseSGScreenFlasher
import com.privobex.app.settings.definitions.notifications.components.screen_flasher.SVScreenFlasherColor

class SGLowThreatRadarScreenFlasher(parent: SGLowThreatRadarNotifications)
    : BaseSGScreenFlasher<SGLowThreatRadarNotifications>(parent) {

    override val titleHint: String get() = "low threat radar"
    override val defaultColor: SVScreenFlasherColor.Value get() = SVScreenFlasherColor.Value.GREEN

}
