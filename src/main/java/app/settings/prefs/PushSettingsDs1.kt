package app.settings.prefs

import com.privobex.app.events.types.radar.DS1ConnectionStatusChangeEvent
import app.ds1.Ds1Connection

/**
 * Gives PushSettingsPreference the DS1 connection, its status event type and the title.
 */
class PushSettingsDs1 : PushSettingsPreference() {
    override val detector: Ds1Connection = Ds1Connection.instance
    override val title: String = "Push settings to DS1"
    override val eventType = DS1ConnectionStatusChangeEvent::class
}
