package app.alerts4

import quamemex.QuamemexManager
import app.map.lifecycle.RadarDetectorManager
import com.privobex.app.events.types.radar.R8AlertTableReceivedEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.BaseSVQuamemexStoredConnection
import com.privobex.app.settings.definitions.rd.SVConnectionType
import kotlin.reflect.KClass

/**
 * Supplies the R8 source type, its QuamemexManager decoder, stored connection setting and alert
 * table event class to AlertManagerBase.
 */
class R8AlertManager : AlertManagerBase() {

    override fun getSourceType(): SVConnectionType.Value = SVConnectionType.Value.R8

    override fun getDecoder(): RadarDetectorManager<*, *> = QuamemexManager.instance

    override fun getStoredConnection(): BaseSVQuamemexStoredConnection = AppSettings.rd.r8StoredConnection

    override fun getAlertEventClass(): KClass<R8AlertTableReceivedEvent> = R8AlertTableReceivedEvent::class
}
