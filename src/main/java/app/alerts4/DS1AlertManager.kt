/*
 * Plugs DS1 into AlertManagerBase by returning the DS1 connection type, the Ds1Connection instance
 * as decoder, the ds1StoredConnection setting and the DS1AlertTableReceivedEvent class. Each
 * override is an expression body evaluated on every call, so nothing is cached here.
 */
package app.alerts4

import app.ds1.Ds1Connection
import app.map.lifecycle.RadarDetectorManager
import com.privobex.app.events.types.radar.DS1AlertTableReceivedEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.BaseSVQuamemexStoredConnection
import com.privobex.app.settings.definitions.rd.SVConnectionType
import kotlin.reflect.KClass

class DS1AlertManager : AlertManagerBase() {

    override fun getSourceType(): SVConnectionType.Value = SVConnectionType.Value.DS1

    override fun getDecoder(): RadarDetectorManager<*, *> = Ds1Connection.instance

    override fun getStoredConnection(): BaseSVQuamemexStoredConnection = AppSettings.rd.ds1StoredConnection

    override fun getAlertEventClass(): KClass<DS1AlertTableReceivedEvent> = DS1AlertTableReceivedEvent::class
}
