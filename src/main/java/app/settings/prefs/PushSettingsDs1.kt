package app.settings.prefs

import com.privobex.app.events.types.radar.DS1ConnectionStatusChangeEvent
import app.ds1.Ds1Connection

/**
 * Gives BackgroundAudioManager the DS1 connection, its status event type and the title.
 */
class PushSettingsDs1 : BackgroundAudioManager() {
    val processor : Ds1Connection  = Ds1Connection.Instance
    val title: String = "Push settings to DS1"
    val eventType = DS1ConnectionStatusChangeEvent::class
    override fun processor()  = processor
    override fun eventType() = eventType
    override fun title() = title
}
