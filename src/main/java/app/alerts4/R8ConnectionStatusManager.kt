/*
 * Fills in the R8 variant of ConnectionStatusBase in the same shape as the DS1 and R4 managers.
 * The R8 type, decoder and status event class are plain lookups evaluated on each call, so the
 * class holds no state of its own.
 */
package app.alerts4

import quamemex.QuamemexManager
import app.map.lifecycle.RadarDetectorManager
import app.alerts3.ResolvedAlert
import app.alerts3.R8Alert
import com.privobex.app.events.types.radar.R8ConnectionStatusChangeEvent
import com.privobex.app.settings.definitions.rd.SVConnectionType
import kotlin.reflect.KClass

/**
 * Ties R8 connection status change events to the QuamemexManager decoder and creates R8Alert
 * instances through R8Alert.Factory.
 */
class R8ConnectionStatusManager : ConnectionStatusBase<R8Alert>() {

    override fun getAlertFactory(): ResolvedAlert.AlertFactory<R8Alert> = R8Alert.Factory

    override fun getConnectionType(): SVConnectionType.Value = SVConnectionType.Value.R8

    override fun getDecoder(): RadarDetectorManager<*, *> = QuamemexManager.instance

    override fun getStatusEventClass(): KClass<R8ConnectionStatusChangeEvent> = R8ConnectionStatusChangeEvent::class
}
