/*
 * Plugs R4 into AlertManagerBase by returning the R4 connection type, the R4 stored connection
 * setting and the R4AlertTableReceivedEvent class. The decoder is the r4.R4Manager instance,
 * imported here under the alias R4Connection, and every value is looked up again on each call.
 */
package app.alerts4

import r4.R4Manager as R4Connection
import app.map.lifecycle.RadarDetectorManager
import com.privobex.app.events.types.radar.R4AlertTableReceivedEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.BaseSVQuamemexStoredConnection
import com.privobex.app.settings.definitions.rd.SVConnectionType
import kotlin.reflect.KClass

class R4AlertManager : AlertManagerBase() {

    override fun getSourceType(): SVConnectionType.Value = SVConnectionType.Value.R4

    override fun getDecoder(): RadarDetectorManager<*, *> = R4Connection.instance

    override fun getStoredConnection(): BaseSVQuamemexStoredConnection = AppSettings.rd.r4StoredConnection

    override fun getAlertEventClass(): KClass<R4AlertTableReceivedEvent> = R4AlertTableReceivedEvent::class
}
