package app.audio.control

import app.ds1.Ds1Connection
import app.map.lifecycle.RadarDetectorManager
import com.privobex.app.events.types.radar.DS1AlertTableReceivedEvent
import com.privobex.app.events.types.radar.DS1ConnectionStatusChangeEvent
import com.privobex.app.settings.definitions.rd.SVConnectionType

/**
 * Follows the muting-mode setting on the DS1 while it is the chosen detector.
 */
class Ds1AudioControl : DetectorMutingSync(
    SVConnectionType.Value.DS1,
    DS1AlertTableReceivedEvent::class,
    DS1ConnectionStatusChangeEvent::class,
) {
    override val manager: RadarDetectorManager<*, *> get() = Ds1Connection.instance
}
