package app.audio.control

import quamemex.QuamemexManager
import app.map.lifecycle.RadarDetectorManager
import com.privobex.app.events.types.radar.R8AlertTableReceivedEvent
import com.privobex.app.events.types.radar.R8ConnectionStatusChangeEvent
import com.privobex.app.settings.definitions.rd.SVConnectionType

/**
 * Follows the muting-mode setting on the R8 while it is the chosen detector.
 */
class R8AudioControl : DetectorMutingSync(
    SVConnectionType.Value.R8,
    R8AlertTableReceivedEvent::class,
    R8ConnectionStatusChangeEvent::class,
) {
    override val manager: RadarDetectorManager<*, *> get() = QuamemexManager
}
