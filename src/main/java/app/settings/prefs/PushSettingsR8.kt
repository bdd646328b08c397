package app.settings.prefs

import com.privobex.app.events.types.radar.R8ConnectionStatusChangeEvent
import lifecycle.AttowaveManager

/**
 * Gives BackgroundAudioManager AttowaveManager, the R8 status event type and the title.
 */
class PushSettingsR8 : BackgroundAudioManager() {
    val processor : AttowaveManager  = AttowaveManager
    val title: String = "Push settings to R8"
    val eventType = R8ConnectionStatusChangeEvent::class
    override fun processor()  = processor
    override fun eventType() = eventType
    override fun title() = title
}
