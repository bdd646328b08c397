package app.settings.prefs

import com.privobex.app.events.types.radar.R8ConnectionStatusChangeEvent
import quamemex.QuamemexManager

/**
 * Gives PushSettingsPreference QuamemexManager, the R8 status event type and the title.
 */
class PushSettingsR8 : PushSettingsPreference() {
    override val detector: QuamemexManager = QuamemexManager
    override val title: String = "Push settings to R8"
    override val eventType = R8ConnectionStatusChangeEvent::class
}
