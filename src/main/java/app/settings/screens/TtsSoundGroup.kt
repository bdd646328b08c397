/*
 * Builds the voice announcements screen for a TTS sound group: its widgets sit under one
 * fixed-title category, followed by a TtsTestSettingsItem bound to the same group. reset clears
 * this screen's cache map after the base reset.
 */
package app.settings.screens

import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.sound.tts_sound.SGTtsSound
import app.settings.SettingsStore
import app.settings.widgets.CategoryWidget
import app.settings.prefs.TtsTestSettingsItem

class TtsSoundGroup: GroupScreenFragment<SGTtsSound>(), IDestroyCache {

    override val factory: ScreenFactory<SGTtsSound>
        get() = Factory

    override val cache = mutableMapOf<Int, Any>()

    override fun reset() {
        super.reset()
        clearCache()
    }

    override fun getCategories(acc: SettingsStore): List<CategoryWidget> {
        val title = "Voice announcements"
        // Without a definition the screen is empty, so the test item is added only when there is a
        // group to bind it to.
        val group = this.groupDef
            ?: return emptyList()

        val items = group.getAll(acc).mapNotNull {
            it.getWidget(acc)
        } + listOf(
            TtsTestSettingsItem(group)
        )
        return listOf(CategoryWidget(key = "cat_main", title = title, items = items))
    }

    override fun safeAsGroupDef(value: ISettingsDefinition): SGTtsSound? {
        return value as? SGTtsSound
    }

    object Factory: ScreenFactory<SGTtsSound>() {
        override fun createScreen(): GroupScreenFragment<SGTtsSound> {
            return TtsSoundGroup()
        }
    }
}
