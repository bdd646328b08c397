/*
 * Binds ConnectionStatusBase to R4 alerts. It creates R4Alert objects through R4Alert.Factory,
 * reports the R4 connection type and names R4ConnectionStatusChangeEvent as its status event
 * class. Its decoder is r4.R4Manager's instance, imported under the alias R4Connection.
 */
package app.alerts4

import r4.R4Manager as R4Connection
import app.map.lifecycle.RadarDetectorManager
import app.alerts3.R4Alert
import app.alerts3.ResolvedAlert
import com.privobex.app.events.types.radar.R4ConnectionStatusChangeEvent
import com.privobex.app.settings.definitions.rd.SVConnectionType
import kotlin.reflect.KClass

class R4ConnectionStatusManager : ConnectionStatusBase<R4Alert>() {

    override fun getAlertFactory(): ResolvedAlert.AlertFactory<R4Alert> = R4Alert.Factory

    override fun getConnectionType(): SVConnectionType.Value = SVConnectionType.Value.R4

    override fun getDecoder(): RadarDetectorManager<*, *> = R4Connection.instance

    override fun getStatusEventClass(): KClass<R4ConnectionStatusChangeEvent> = R4ConnectionStatusChangeEvent::class
}
