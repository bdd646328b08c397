package app.settings.prefs

import com.privobex.app.events.types.radar.R4ConnectionStatusChangeEvent
import lifecycle.R4Manager

/**
 * Gives BackgroundAudioManager R4Manager, the R4 status event type and the title.
 */
class PushSettingsR4 : BackgroundAudioManager() {
    val processor : R4Manager  = R4Manager
    val title: String = "Push settings to R4"
    val eventType = R4ConnectionStatusChangeEvent::class
    override fun processor()  = processor
    override fun eventType() = eventType
    override fun title() = title
}
