package app.settings.prefs

import com.privobex.app.events.types.radar.R4ConnectionStatusChangeEvent
import r4.R4Manager

/**
 * Gives PushSettingsPreference R4Manager, the R4 status event type and the title.
 */
class PushSettingsR4 : PushSettingsPreference() {
    override val detector: R4Manager = R4Manager
    override val title: String = "Push settings to R4"
    override val eventType = R4ConnectionStatusChangeEvent::class
}
