/*
 * Notification-method screen for TTS groups of any type argument: it accepts only SGTts
 * definitions, creates new instances through Factory, and clears its cache map after the base
 * reset.
 */
package app.settings.screens

import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.notifications.components.tts.SGTts

class TtsGroup: NotificationMethodScreen<SGTts<*>>(), IDestroyCache {

    override val cache = mutableMapOf<Int, Any>()

    override fun safeAsGroupDef(value: ISettingsDefinition): SGTts<*>? {
        return value as? SGTts<*>
    }

    override val factory get() = Factory

    override fun reset() {
        super.reset()
        clearCache()
    }

    object Factory: ScreenFactory<SGTts<*>>() {
        override fun createScreen(): GroupScreenFragment<SGTts<*>> {
            return TtsGroup()
        }
    }
}
