package app.audio.control

import r4.R4Manager
import app.map.lifecycle.RadarDetectorManager
import com.privobex.app.events.types.radar.R4AlertTableReceivedEvent
import com.privobex.app.events.types.radar.R4ConnectionStatusChangeEvent
import com.privobex.app.settings.definitions.rd.SVConnectionType

/**
 * Follows the muting-mode setting on the R4 while it is the chosen detector.
 */
class R4AudioControl : DetectorMutingSync(
    SVConnectionType.Value.R4,
    R4AlertTableReceivedEvent::class,
    R4ConnectionStatusChangeEvent::class,
) {
    override val manager: RadarDetectorManager<*, *> get() = R4Manager
}
