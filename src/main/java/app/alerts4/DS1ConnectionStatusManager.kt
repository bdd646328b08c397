/*
 * Binds ConnectionStatusBase to DS1 alerts. It builds DsAlert objects through DsAlert.Factory,
 * reports the DS1 connection type, uses the Ds1Connection instance as decoder and names
 * DS1ConnectionStatusChangeEvent as its status event class.
 */
package app.alerts4

import app.ds1.Ds1Connection
import app.map.lifecycle.RadarDetectorManager
import app.alerts3.DsAlert
import app.alerts3.ResolvedAlert
import com.privobex.app.events.types.radar.DS1ConnectionStatusChangeEvent
import com.privobex.app.settings.definitions.rd.SVConnectionType
import kotlin.reflect.KClass

class DS1ConnectionStatusManager : ConnectionStatusBase<DsAlert>() {

    override fun getAlertFactory(): ResolvedAlert.AlertFactory<DsAlert> = DsAlert.Factory

    override fun getConnectionType(): SVConnectionType.Value = SVConnectionType.Value.DS1

    override fun getDecoder(): RadarDetectorManager<*, *> = Ds1Connection.instance

    override fun getStatusEventClass(): KClass<DS1ConnectionStatusChangeEvent> = DS1ConnectionStatusChangeEvent::class
}
